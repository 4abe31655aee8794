package com.norlavex.manager.bean;

public class AGMPropConfig extends AGMPropBase{
	
	/**
	 * Values come from extconfig.prop under the resource root; if the file is missing or empty,
	 * every getter returns an empty string.
	 */
	public static AGMPropConfig Create() {
		AGMPropConfig propPtr = new AGMPropConfig();
		propPtr.loadPropByName("extconfig.prop");

		return propPtr;
	}
	public String getNotifyFlag() {
		String flagString = "";
		flagString = getValue("notifyflag");
		return flagString;
	}
	public void setNotifyFlag(String flag) {
		String flagString = flag;
		setValue("notifyflag", flagString);
	}
	public String getNotifyType() {
		String typeString = "";
		typeString = getValue("notifytype");
		return typeString;
	}
	public void setNotifyType(String type) {
		String typeString = type;
		setValue("notifytype", typeString);
	}
	/**
	 * This reads the key notifyinterval, the same key that setNotifyInterval writes.
	 */
	public String getNotifyInerval() {
		String intervalString = "";
		intervalString = getValue("notifyinterval");
		return intervalString;
	}
	public void setNotifyInterval(String interval) {
		String intervalString = interval;
		setValue("notifyinterval", intervalString);
	}	
}
