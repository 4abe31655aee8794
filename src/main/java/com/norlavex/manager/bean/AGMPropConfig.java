/*
 * Typed access to the keys notifyflag, notifytype and notifyinterval of extconfig.prop; Create()
 * loads that file from the resource root, and each setter saves through setValue at once.
 */
package com.norlavex.manager.bean;

public class AGMPropConfig extends AGMPropBase{
	
	public static AGMPropConfig Create() {
		AGMPropConfig propPtr = new AGMPropConfig();
		propPtr.loadPropByName("extconfig.prop");

		return propPtr;
	}
	public String getNotifyFlag() {
		return getValue("notifyflag");
	}
	public void setNotifyFlag(String flag) {
		setValue("notifyflag", flag);
	}
	public String getNotifyType() {
		return getValue("notifytype");
	}
	public void setNotifyType(String type) {
		setValue("notifytype", type);
	}
	public String getNotifyInerval() {
		return getValue("notifyinterval");
	}
	public void setNotifyInterval(String interval) {
		setValue("notifyinterval", interval);
	}	
}
