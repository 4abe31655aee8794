package com.norlavex.manager.bean;

/**
 * An installed application: its package name and the label the launcher shows.
 */
public class AGMInstalledAppInfo {
	private String packageName;
	private String labelName;

	/**
	 * The label falls back to the package name when the package has no application info.
	 */
	public AGMInstalledAppInfo(String packageName, String labelName) {
		this.packageName = packageName;
		this.labelName = labelName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLabelName() {
		return labelName;
	}
}
