package com.norlavex.platform.model;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.SystemInfo;

/**
 * Settings of the SDK for this game, filled by AGPManager.initSDK from the meta-data and the game
 * version; the region is the EGLS_SERVER_TYPE ordinal.
 */
public final class PolicyConfig {

	// one key for the per-game folder name and the stored values (the same as AGSHelper's)
	private static final String KEY = "e2g0l1s2";

	private String appId;
	private String appKey;
	private int payChannel;
	private int serverType;
	private String cpParam;

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	public final void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public final void setCpParam(String cpParam) {
		this.cpParam = cpParam;
	}

	public final String getAppId() {
		return appId;
	}

	// the game version handed to initSDK
	public final String getVersion() {
		return cpParam;
	}

	public final int getRegion() {
		return serverType;
	}

	/**
	 * Same value as getRegion: the passport policy is the server type, e.g. Region.kr.ordinal()
	 * for kr.
	 */
	public final int getPassportPolicy() {
		return serverType;
	}

	public final String getLocale() {
		// Read from the game activity on each call, so AGPManager must hold that activity by then.
		return SystemInfo.getLocaleName(AGPManager.getGameActivity());
	}

	public final String getKey() {
		return KEY;
	}

	/**
	 * getKey, getCipherKey and getEncryptKey all return KEY, so a value encrypted under one name
	 * decrypts under another.
	 */
	public final String getCipherKey() {
		return KEY;
	}

	public final String getEncryptKey() {
		return KEY;
	}
}
