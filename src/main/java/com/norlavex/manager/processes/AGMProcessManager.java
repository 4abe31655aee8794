package com.norlavex.manager.processes;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes running on the device, as the activity manager lists them.
 */
public class AGMProcessManager {

	/**
	 * Never returns null: a null list from the activity manager becomes an empty list.
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		return list == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : list;
	}
}
