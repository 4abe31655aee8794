/*
 * Holds process-wide static switches and gates Android logcat output on one of them. The debug,
 * error and verbose helpers write under one fixed tag only while logEnabled is true. The other two
 * flags are only stored and read back here. All three start false until a setter runs.
 */
package com.norlavex.platform.components;

import android.util.Log;

public final class AGPLogger {
	
	private static boolean logEnabled = false;
	
	/**
	 * AGPManager.initSDK sets this to true exactly when the EGLS_AGP_VERSION meta-data is
	 * non-empty.
	 */
	private static boolean agpVersionEnabled = false;
	
	private static boolean infoSecurityMode = false;
	
	public static void logDebug(final String message) {
		if (logEnabled) {
			Log.d("libsnsgame", message);
		}
	}
	
	public static void logError(final String message) {
		if (logEnabled) {
			Log.e("libsnsgame", message);
		}
	}

	public static void logVerbose(final String message) {
		if (logEnabled) {
			Log.v("libsnsgame", message);
		}
	}

	public static void setLogEnabled(final boolean enabled) {
		logEnabled = enabled;
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	public static void setInfoSecurityMode(final boolean infoSecurityMode) {
		AGPLogger.infoSecurityMode = infoSecurityMode;
	}

	public static boolean isInfoSecurityMode() {
		return infoSecurityMode;
	}

	public static void setAgpVersionEnabled(final boolean agpVersionEnabled) {
		AGPLogger.agpVersionEnabled = agpVersionEnabled;
	}

	public static boolean isAgpVersionEnabled() {
		return agpVersionEnabled;
	}
}
