/*
 * Supplies the AGMNativeHandler used by TestActivity, whose handleMessage runs the base handling
 * first and then matches the command id against MESSAGE_EXTRA.
 */
package com.norlavex.lib;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;

public class TestLibManager{

    public static final int MESSAGE_EXTRA = 1100;

    public static AGMNativeHandler getAGMNativeHandler() {
        AGMNativeHandler agmNativeHandler = new AGMNativeHandler() {
            @Override
            public void handleMessage(AGMCommander.AGMCommand agmCmd) {
                super.handleMessage(agmCmd);
                switch (agmCmd.getCommandId()) {
                    // Id 1100 is matched but does nothing, and any other id falls through the
                    // switch.
                    case MESSAGE_EXTRA:
                        break;
                }
            }
        };
        return agmNativeHandler;
    }
}
