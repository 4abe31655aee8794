/*
 * Holds one stored account as plain strings with getters and setters. Only the user account, EGLS
 * account and password setters can transform the value, through encrypted, so a getter returns
 * whichever form was stored.
 */
package com.norlavex.platform.account;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.PermissionHelper;

/**
 * One row of the PLAYER table; each member is named after its column. A true second argument
 * stores the value encrypted with the cipher key, false stores it as given.
 */
public class AGPFreeAccountPlayer {

	/**
	 * Each field holds one column's text and stays null until its setter is called.
	 */
	private String accountType;
	private String loginType;
	private String userAccount;
	private String eglsAccount;
	private String userPassword;
	private String eglsUid;
	private String channelUid;
	private String eglsToken;
	private String channelToken;
	private String extra1;
	private String extra2;
	private String extra3;
	private String message;

	/**
	 * When isEncrypt is true, encrypts with PermissionHelper.encrypt using the policy config's
	 * cipher key. Otherwise it returns the value unchanged. AGPHelper's policy config must be
	 * available before an encrypting setter runs.
	 */
	private static String encrypted(String value, boolean isEncrypt) {
		return isEncrypt ? PermissionHelper.encrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(), value) : value;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserAccount() {
		return userAccount;
	}

	/**
	 * Passing true for a value that is already encrypted encrypts it a second time. Pass false to
	 * store it as read.
	 */
	public void setUserAccount(String userAccount, boolean isEncrypt) {
		this.userAccount = encrypted(userAccount, isEncrypt);
	}

	public String getEglsAccount() {
		return eglsAccount;
	}

	public void setEglsAccount(String eglsAccount, boolean isEncrypt) {
		this.eglsAccount = encrypted(eglsAccount, isEncrypt);
	}

	/**
	 * Returns the stored form, encrypted or not depending on how it was set. The class keeps no
	 * flag saying which.
	 */
	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword, boolean isEncrypt) {
		this.userPassword = encrypted(userPassword, isEncrypt);
	}

	public String getEglsUid() {
		return eglsUid;
	}

	public void setEglsUid(String eglsUid) {
		this.eglsUid = eglsUid;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public String getEglsToken() {
		return eglsToken;
	}

	public void setEglsToken(String eglsToken) {
		this.eglsToken = eglsToken;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public void setChannelToken(String channelToken) {
		this.channelToken = channelToken;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	// nothing sets a message on a player: login results pass it on empty
	public String getMessage() {
		return message;
	}
}
