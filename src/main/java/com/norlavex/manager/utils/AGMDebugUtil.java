/*
 * Gates all logging behind the static isDebugLogging switch, which starts false, so nothing
 * reaches Logcat until setPrintLog(true) is called. logPrint then chooses debug or info output
 * from the static logLevel set by setLogLevel, and toast posts a short toast to the UI thread and
 * echoes the message through logErrorPrint.
 */
package com.norlavex.manager.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class AGMDebugUtil {
	/**
	 * TAG is public and not final, so callers can reassign it; each log call reads it when it
	 * runs.
	 */
	public static String TAG="libsnsgame";
	
	public static final String AGMERR_001="AGMERR:001";
	public static final String AGMERR_002="AGMERR:002";
	public static final String AGMERR_003="AGMERR:003";
	public static final String AGMERR_004="AGMERR:004";
	public static final String AGMERR_005="AGMERR:005";
	public static final String AGMERR_006="AGMERR:006";
	public static final String AGMERR_007="AGMERR:007";
	public static final String AGMERR_008="AGMERR:008";
	public static final String AGMERR_009="AGMERR:009";
	public static final String AGMERR_010="AGMERR:010";
	public static final String AGMERR_011="AGMERR:011";
	public static final String AGMERR_012="AGMERR:012";
	public static final String AGMERR_013="AGMERR:013";
	public static final String AGMERR_014="AGMERR:014";
	public static final String AGMERR_015="AGMERR:015";
	public static final String AGMERR_016="AGMERR:016";
	public static final String AGMERR_017="AGMERR:017";
	public static final String AGMERR_018="AGMERR:018";
	public static final String AGMERR_019="AGMERR:019";
	public static final String AGMERR_020="AGMERR:020";
	public static boolean isDebugLogging = false;
	private static int logLevel=Log.DEBUG;
	public static void logPrint(String str){
		
		if(isDebugLogging){
			// Only Log.DEBUG and Log.INFO have a case, so any other level passed to setLogLevel,
			// e.g. Log.WARN, makes logPrint print nothing even with logging on.
			switch(logLevel){
				
				case (Log.DEBUG):
					Log.d(TAG, str);
					break;
				case (Log.INFO):
					Log.i(TAG, str);
					break;
				
			}
		}
	}
	/**
	 * Error messages ignore logLevel but are still suppressed while isDebugLogging is false, which is
	 * its default.
	 */
	public static void logErrorPrint(String str){
		
		if(isDebugLogging){
			Log.e(TAG, str);
		}
	}
	
	public static void setPrintLog(boolean bool){
		isDebugLogging=bool;
	}
	public static void setLogLevel(int logLevel){
		AGMDebugUtil.logLevel=logLevel;
	}
	public static void toast(final Activity activity, final String msg) {
		if(activity == null || msg == null) {
			return ;
		}
		// Toasts must be made on the UI thread; called from another thread this returns before the
		// toast shows, while on the UI thread runOnUiThread runs the block at once.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				logErrorPrint(msg);
			}
		});
	}
}
