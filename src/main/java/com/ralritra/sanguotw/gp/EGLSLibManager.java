/*
 * Supplies the AGMNativeHandler that is passed to the engine. Its handleMessage hands every
 * command to the base handler first, then switches on the command id, where extension commands
 * numbered from MESSAGE_EXTRA (1100) get their own cases.
 */
package com.ralritra.sanguotw.gp;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;

public class EGLSLibManager {

	// 此命令码的数值从1100开始，请各位不要修改
	// BEGIN_INCLUDE(Define)
	public static final int MESSAGE_EXTRA = 1100; // 扩展指令码起点

	// 给AG扩展的命令码，请各位在下面自定义：

	// END_INCLUDE(Define)
	public static AGMNativeHandler getAGMNativeHandler() {
		// BEGIN_INCLUDE(AGMNativeHandler)
		AGMNativeHandler handler = new AGMNativeHandler() {

			@Override
			public void handleMessage(AGMCommander.AGMCommand agmCmd) {
				super.handleMessage(agmCmd);

				switch (agmCmd.getCommandId()) {
				}

				// END_INCLUDE(AGMNativeHandler)
			}
		};
		return handler;
	}
}
