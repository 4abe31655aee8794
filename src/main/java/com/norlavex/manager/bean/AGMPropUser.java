/*
 * Reads and updates per-user settings from user.prop, which Create loads once through the
 * inherited loadPropByName. Getters and setters map to fixed keys through getValue and setValue.
 * The language lookup works the same way as in the game settings. The two log checks turn their
 * flag strings into booleans that are true only for the exact value "1".
 */
package com.norlavex.manager.bean;

import com.norlavex.manager.utils.AGMStringUtil;

/**
 * 用户配置文件
 * 
 */
public class AGMPropUser extends AGMPropBase {

	public static AGMPropUser Create() {
		AGMPropUser propPtr = new AGMPropUser();
		propPtr.loadPropByName("user.prop");
		return propPtr;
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
			// A blank entry has already returned "" above; anything else must parse as an int or
			// parseInt throws.
			int index = Integer.parseInt(strIndex);
			retLanguage = getLanguageStrByIndex(index);
		}

		return retLanguage;
	}

	public String getMacAddress() {
		return getValue("macaddr");
	}

	public void setMacAddress(String macAddr) {
		setValue("macaddr", macAddr);
	}

	public String getInitMask() {
		return getValue("initmask");
	}

	public void setInitMask(String mask) {
		setValue("initmask", mask);
	}

	/**
	 * 获取日志打印标识字符串
	 */
	public String getLogSignStr() {
		return getValue("LogPrint");
	}

	/**
	 * 判断日志打印标识是否开启[即字符串值是否为"1"]
	 */
	public boolean isLogPrintOpen() {
		boolean status = false;
		String logSign = getLogSignStr();

		if (!AGMStringUtil.isStringBlank(logSign)) {
			// The match is exact and case-sensitive, so "1" opens the log while "true", " 1" or
			// "01" leave it closed.
			if (logSign.equals("1")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 获取SDK日志记录标识字符串
	 */
	public String geLogRecordStr() {
		return getValue("LogRecord");
	}

	/**
	 * 判断SDK日志记录标识是否开启[即字符串值是否为"1"]
	 */
	public boolean isLogRecordOpen() {
		boolean status = false;
		String logRecord = geLogRecordStr();

		if (!AGMStringUtil.isStringBlank(logRecord)) {
			// Uses the same rule as the print flag: only the exact string "1" turns recording on.
			if (logRecord.equals("1")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * 获取EGLS用户账号名
	 */
	public String getEglsAccountStr() {
		return getValue("account4egls");
	}

	/**
	 * 获取SDK角色ID
	 */
	public String getRoleIdStr() {
		return getValue("roleId");
	}

	/**
	 * 获取与SDK相关的子游戏ID
	 */
	public String getSubGameStr() {
		return getValue("serverID");
	}
}
