package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly crash-report SDK: it takes the calls and does nothing else.
 */
public class CrashReport {

	public static void initCrashReport(Context context, UserStrategy strategy) {
	}

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		public UserStrategy setUploadProcess(boolean isUploadProcess) {
			return this;
		}
	}
}
