/*
 * Gates Android logging behind a static flag that starts false, so printError and printInfo write
 * nothing until setPrint(true) is called; both use one tag that joins a fixed prefix with
 * SDK_VERSION.
 */
package com.norlavex.platform.utils;

import android.util.Log;

public class AGPDebugUtil {
	
	private static final String TAG = "EGLS AGP SDK" + " " + AGPConstants.SDK_VERSION;

    private static boolean isPrint = false;

 // 获取打印日志标志.
    public static boolean isPrint() {
        return isPrint;
    }

    // 打印错误日志.
    public static void printError( String msg ) {
        if( isPrint ) {
            Log.e( TAG, msg );
        }
    }

    // 打印信息日志.
    public static void printInfo( String msg ) {
        if( isPrint ) {
            Log.i( TAG, msg );
        }
    }

    // 设置打印日志标志.
    public static void setPrint( boolean print ) {
        isPrint = print;
    }
}
