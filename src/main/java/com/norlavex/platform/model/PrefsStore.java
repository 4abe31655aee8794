/*
 * Plain holder of the game's current server and role. Values are only set and read, with no
 * checks, and the int fields stay 0 until set.
 */
package com.norlavex.platform.model;

/**
 * Role information the game last handed to AGPManager.setRoleInfo, read into the pay bundle.
 */
public final class PrefsStore {

	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Stays 0 if never set. AGPPaymentActivity, by contrast, falls back to 1 for roleLevel when
	 * its bundle lacks the key.
	 */
	private int roleLevel;
	private int roleBalance;
	private int vipLevel;

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public final void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public final void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public final void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public final void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public final void setRoleBalance(int roleBalance) {
		this.roleBalance = roleBalance;
	}

	public final void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public final String getServerId() {
		return serverId;
	}

	public final String getRoleId() {
		return roleId;
	}

	public final int getRoleLevel() {
		return roleLevel;
	}

	public final int getVipLevel() {
		return vipLevel;
	}
}
