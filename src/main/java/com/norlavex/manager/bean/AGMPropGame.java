/*
 * Reads game-level settings from game.prop. Create builds an instance and loads that file through
 * the inherited loadPropByName, and each getter returns getValue for one fixed key. getLanguageStr
 * is the one derived value: it turns the numeric language entry into text through the inherited
 * getLanguageStrByIndex.
 */
package com.norlavex.manager.bean;

import com.norlavex.manager.utils.AGMStringUtil;

/**
 * 游戏配置文件
 * 
 */
public class AGMPropGame extends AGMPropBase {

	/**
	 * Loading happens only here, so an instance made with plain new has skipped loadPropByName.
	 */
	public static AGMPropGame Create() {
		AGMPropGame propPtr = new AGMPropGame();
		propPtr.loadPropByName("game.prop");
		return propPtr;
	}

	public String getPkgVersion() {
		return getValue("pkgVersion");
	}

	/**
	 * 获取通行证登录地址
	 */
	public String getPassportUrlStr() {
		return getValue("passporturl");
	}

	/**
	 * 获取支付回调地址
	 */
	public String getNotifyUrlStr() {
		return getValue("notifyurl");
	}

	/**
	 * 获取游戏标识
	 */
	public String getGameSignStr() {
		return getValue("game");
	}

	/**
	 * 获取游戏渠道ID
	 */
	public String getChannelStr() {
		return getValue("chanId");
	}

	/**
	 * 获取界面语言索引
	 */
	public String getLanguageIndexStr() {
		return getValue("language");
	}

	/**
	 * 获取界面语言字符串
	 */
	public String getLanguageStr() {
		String strIndex = getLanguageIndexStr();
		String retLanguage = "";
		if (AGMStringUtil.isStringBlank(strIndex)) {
			retLanguage = "";
		} else {
			// A value such as "2" becomes index 2, but a non-numeric entry makes Integer.parseInt
			// throw NumberFormatException.
			int index = Integer.parseInt(strIndex);
			retLanguage = getLanguageStrByIndex(index);
		}

		return retLanguage;
	}

	/**
	 * 获取当前版本
	 */
	public String getCurrVersionStr() {
		return getValue("curVersion");
	}

	/**
	 * 获取SDKLog打印标识
	 */
	public String getLogSignStr() {
		return getValue("LogPrint");
	}

	/**
	 * 获取客户端版本标识
	 */
	public String getCodeVerStr() {
		return getValue("codeVer");
	}

	/**
	 * 获取codeUSVer版本标识
	 */
	public String getCodeUSVerStr() {
		return getValue("codeUSVer");
	}

	/**
	 * 获取SDKLog记录标识
	 */
	public String getLogRecordStr() {
		return getValue("LogRecord");
	}
}
