/*
 * Holds SDK setup choices as plain mutable fields, each with a matching getter and setter, and has
 * no logic of its own. Nothing is validated or derived, so any int, negatives included, is stored
 * as given. Every int starts at 0 and each boolean at false until its setter runs.
 */
package com.norlavex.manager.bean;

public class AGMSetting {

	private int libVersion = 0;
	private int loginMode = 0;
	private int payMode = 0;
	private int gameType = 0;
	private boolean isUseSDKExitMethod = false;
	private boolean isCreateShortCut = false;
	/**
	 * Stored as a plain int; no resource lookup or check is made on it here.
	 */
	private int bgImageId = 0;

	public int getLibVersion() {
		return libVersion;
	}

	public void setLibVersion(int libVersion) {
		this.libVersion = libVersion;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public boolean isUseSDKExitMethod() {
		return isUseSDKExitMethod;
	}

	public void setUseSDKExitMethod(boolean isUseSDKExitMethod) {
		this.isUseSDKExitMethod = isUseSDKExitMethod;
	}

	public boolean isCreateShortCut() {
		return isCreateShortCut;
	}

	public void setCreateShortCut(boolean isCreateShortCut) {
		this.isCreateShortCut = isCreateShortCut;
	}

	public int getBgImageId() {
		return bgImageId;
	}

	public void setBgImageId(int bgImageId) {
		this.bgImageId = bgImageId;
	}
}
