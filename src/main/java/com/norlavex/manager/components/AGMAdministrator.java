/*
 * Keeps static, process-wide state for the game activity. init stores the activity, reads a shared
 * and a per-app property file from external storage, caches the channel and app names, and records
 * the launch intent's data. When a check callback is supplied, init then requests storage
 * permissions in a chain: write first, then read. Once read is granted, both property files are
 * read again and the caller is told. Refusing either storage permission exits the game. Many
 * getters read fields that init fills, so they need init to have run with a non-null activity.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.interfaces.OnAGMNecessaryPermissonCheckCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionActiveCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionClosedCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionContinueCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.manager.utils.AGMStringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AGMAdministrator {

	/**
	 * Set only by init; getPackageName, getTargetSDKVersion, getChannelEglsAppId and
	 * initIntentData all dereference it.
	 */
	private static Activity gameActivity = null;
	/**
	 * Told the result once the read-storage permission is granted; when it is null, init requests
	 * no permissions at all.
	 */
	private static OnAGMNecessaryPermissonCheckCallback onRuntimePermissionCheckCallback = null;
	private static String gamePackageName = null;
	private static String gameAppName = null;
	private static String channelSDKName = null;
	private static String channelSDKVersion = null;
	private static String channelEglsAppId = null;
	private static Uri gameInitData = null;
	private static Uri gameResumeData = null;

	/**
	 * Key/value pairs from egls.prop; getSysPropData creates the map lazily, so loading and
	 * reading never get null.
	 */
	private static HashMap<String, String> sysPropData = null;
	private static File sysPropFile = null;
	
	/**
	 * Key/value pairs from this app's player.prop; each call to initGameProp loads into this same
	 * map.
	 */
	private static HashMap<String, String> gamePropData = null;
	private static File gamePropFile = null;

	public static void init(Activity activity, OnAGMNecessaryPermissonCheckCallback runtimePermissionsCheckCallback) {

		// A null activity makes init do nothing and leaves every static field as it was.
		if (activity != null) {
			gameActivity = activity;
			onRuntimePermissionCheckCallback = runtimePermissionsCheckCallback;
			// System properties load first, so the logging switches they set are already applied
			// by the time initSysParams logs its values.
			initSystemProp();
			initGameProp(gameActivity);
			initSysParams();
			initIntentData();

			if (onRuntimePermissionCheckCallback != null) {
				// Starts the chain with the write permission; the read permission is requested
				// only from onActive, after write is granted.
				AGMTools.requestRuntimePermission(activity, AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE, onAGMPermissionActiveCallback, onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
			}
		}
	}
	
	public static void initApplication(Context context){
		
		// Crash reporting is set up only for an Application context; an Activity or any other
		// context is ignored.
		if (context != null) {
			
			if (context instanceof Application) {
				
				String pkgName = context.getPackageName();
				String processName = AGMSystem.getProcessName(android.os.Process.myPid());
				CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
				// Uploads are enabled only when the current process name equals the package name,
				// or when no name could be found.
				strategy.setUploadProcess(processName == null || processName.equals(pkgName));
				CrashReport.initCrashReport(context, strategy);
			}

		}
	}

	/**
	 * Any failure, such as a null info from an unknown package or absent meta-data, returns an
	 * empty string; the default "" also covers a missing key.
	 */
	public static String getAGPVersion(Context context) {
		try {
			return getApplicationMetaInfo(context).metaData.getString("EGLS_AGP_VERSION", "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Moves the permission chain forward. A granted write permission triggers the read request,
	 * and a granted read permission reloads both property files and reports to the init caller.
	 */
	private static OnAGMPermissionActiveCallback onAGMPermissionActiveCallback = new OnAGMPermissionActiveCallback() {

		@Override
		public void onActive(Activity activity, int requestCode) {
			if (requestCode == AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():WRITE_EXTERNAL_STORAGE permission actived]");
				AGMTools.requestRuntimePermission(activity, AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE, onAGMPermissionActiveCallback, onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
			} else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():READ_EXTERNAL_STORAGE permission actived]");
				// 存储权限刚被允许时，重新读取 init 中未能读取的属性文件
				initSystemProp();
				initGameProp(activity);
				if (onRuntimePermissionCheckCallback != null) {
					// 0 is the only result value this class ever passes to the check callback.
					onRuntimePermissionCheckCallback.onCheckResult(AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE, 0);
				}
			} else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():GET_ACCOUNTS permission actived]");
			}
		}
	};

	/**
	 * Re-requests the same code with the same three callbacks, so the user is asked again for
	 * exactly the permission that was pending.
	 */
	private static OnAGMPermissionContinueCallback onAGMPermissionContinueCallback = new OnAGMPermissionContinueCallback() {

		@Override
		public void onContinue(Activity activity, int requestCode) {
			AGMTools.requestRuntimePermission(activity, requestCode, onAGMPermissionActiveCallback, onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
		}
	};

	/**
	 * Refusing either storage permission ends the game through AGMController; refusing accounts or
	 * the overlay permission is only logged.
	 */
	private static OnAGMPermissionClosedCallback onAGMPermissionClosedCallback = new OnAGMPermissionClosedCallback() {

		@Override
		public void onClosed(Activity activity, int requestCode) {
			if (requestCode == AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():WRITE_EXTERNAL_STORAGE permission closed]");
				AGMController.getInstance().exitGame();
			} else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():READ_EXTERNAL_STORAGE permission closed]");
				AGMController.getInstance().exitGame();
			} else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():RUNTIME_PERMISSION_GET_ACCOUNTS permission closed]");
			} else if (requestCode == AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():SYSTEM_ALERT_WINDOW permission closed]");
			}
		}
	};

	public static void setResumeData(Uri resumeData) {
		// Only stored here; within this class, getResumeData is its sole reader.
		AGMAdministrator.gameResumeData = resumeData;
	}

	public Uri getResumeData() {
		return gameResumeData;
	}

	public static Activity getActivity() {
		return gameActivity;
	}

	public static void setPackageName(String pkgName) {

		// The comparison ignores case, so "Com.X" replacing "com.x" keeps the log folder. A null
		// name never clears it but still resets the stored name, which getPackageName then refills
		// from the activity.
		if (pkgName != null && !pkgName.equalsIgnoreCase(gamePackageName)) {
			AGMFileUtil.clearLogRootDir();// 游戏包名发生变化，清除日志目录
		}

		gamePackageName = pkgName;
	}

	public static String getPackageName() {
		// Falls back lazily to the activity's package name when the stored one is blank, for
		// example after setPackageName(null); this needs init to have set gameActivity.
		if (AGMStringUtil.isStringBlank(gamePackageName)) {
			gamePackageName = gameActivity.getPackageName();
		}
		return gamePackageName;
	}

	public static String getAppName() {
		return gameAppName;
	}

	public static Uri getInitData() {
		return gameInitData;
	}

	public static String getChannelSDKName() {
		// Null is returned as "" so callers never see null; after a failed resource lookup,
		// initSysParams has stored "None" here.
		return channelSDKName == null ? "" : channelSDKName;
	}

	public static String getChannelSDKVersion() {
		return channelSDKVersion == null ? "" : channelSDKVersion;
	}

	public static String getChannelEglsAppId() {
		// Read fresh from manifest meta-data on every call. If the lookup throws, the last value
		// read successfully is returned, or "" if there was none.
		try {
			channelEglsAppId = getApplicationMetaInfo(gameActivity).metaData.getString("EGLS_APP_ID", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelEglsAppId == null ? "" : channelEglsAppId;
	}

	/**
	 * 获取应用的 meta data
	 * 
	 */
	public static ApplicationInfo getApplicationMetaInfo(Context context) {
		ApplicationInfo ai = null;
		try {
			// Looks up the stored game package from getPackageName(), not the context's own
			// package; only the context's PackageManager is used. An unknown package prints a
			// stack trace and returns null.
			ai = context.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ai;
	}

	/**
	 * 获取 target sdk version
	 */
	public static int getTargetSDKVersion() {
		// Reads the target level from the stored activity, so it needs init to have run first.
		return gameActivity.getApplicationInfo().targetSdkVersion;
	}

	/**
	 * 获取 device sdk version
	 */
	public static int getDeviceSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static HashMap<String, String> getSysPropData() {

		// Lazy creation gives a non-null map both to loading and to callers, even before any file
		// has been read.
		if (sysPropData == null) {
			sysPropData = new HashMap<String, String>();
		}
		return sysPropData;
	}
	
	public static File getSysPropFile(){
		return sysPropFile;
	}
	
	public static HashMap<String, String> getGamePropData(){
		if (gamePropData == null) {
			gamePropData = new HashMap<String, String>();
		}
		return gamePropData;
	}
	
	public static File getGamePropFile(Context ctx){
		// If initGameProp has not run yet, it runs here with ctx and, as a side effect, creates
		// the folders and file and loads their entries into the shared map.
		if (gamePropFile == null) {
			initGameProp(ctx);
		}
		return gamePropFile;
	}

	private static void initIntentData() {
		AGMDebugUtil.logPrint("[AGMAdministrator][initIntentData():EXECUTE]");
		Intent intent = gameActivity.getIntent();
		// May be null when the activity was started without a data URI.
		gameInitData = intent.getData();
	}

	private static void initSysParams() {
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():EXECUTE]");
		try {
			// Resource names are resolved at runtime. If the lookup or getString throws, the name
			// falls back to "None" and, below, the version to "0".
			channelSDKName = gameActivity.getString(ResourceUtil.getStringId(gameActivity, "channel_sdk_name"));
		} catch (Exception e) {
			channelSDKName = "None";
		}
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():channelSDKName = " + channelSDKName + "]");

		try {
			channelSDKVersion = gameActivity.getString(ResourceUtil.getStringId(gameActivity, "channel_sdk_version"));
		} catch (Exception e) {
			channelSDKVersion = "0";
		}
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():channelSDKVersion = " + channelSDKVersion + "]");

		// Overwrites any name given earlier through setPackageName, without the log-folder check
		// made there.
		gamePackageName = gameActivity.getPackageName();
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():gamePackageName = " + gamePackageName + "]");
		gameAppName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():gameAppName = " + gameAppName + "]");
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():device android api level = " + getDeviceSDKVersion() + "]");
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():target android api level = " + getTargetSDKVersion() + "]");
	}

	private static void initGameProp(Context ctx) {
		// Builds the path from the external storage root, a fixed folder, a subfolder named by
		// AGMTools.enCode of ctx's package, then player.prop, creating each missing level.
		String propPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS";
		File root = new File(propPath);

		if (root != null && !root.exists()) {
			root.mkdirs();
		}

		String appDirPath = root.getAbsolutePath() + File.separator + AGMTools.enCode(ctx.getPackageName());
		File appDir = new File(appDirPath);
		if (appDir != null && !appDir.exists()) {
			appDir.mkdirs();
		}
		
		String playerPropPath = appDir.getAbsolutePath() + File.separator + "player.prop";
		gamePropFile = new File(playerPropPath);
		
		// Created empty so the exists/isFile check below passes on first run. If creation fails,
		// for instance while storage is not yet writable, the stack trace is printed and loading
		// is skipped.
		if (gamePropFile != null && !gamePropFile.exists()) {
			try {
				gamePropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (gamePropFile.exists() && gamePropFile.isFile()) {
			// Loads into the shared map from getGamePropData, so a repeat call reads into the same
			// map object.
			AGMFileUtil.loadPropertyFile(gamePropFile, getGamePropData());
		}
		
		if (getGamePropData()!= null && getGamePropData().size() > 0) {
			
		}
	}
	
	private static void initSystemProp() {
		// Uses the same fixed folder as initGameProp, but egls.prop sits directly inside it and is
		// not tied to any package name.
		String propPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS";
		File root = new File(propPath);

		if (root != null && !root.exists()) {
			root.mkdirs();
		}

		String propFilePath = root.getAbsolutePath() + File.separator + "egls.prop";
		sysPropFile = new File(propFilePath);
		if (sysPropFile != null && !sysPropFile.exists()) {
			try {
				sysPropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (sysPropFile.exists() && sysPropFile.isFile()) {
			AGMFileUtil.loadPropertyFile(sysPropFile, getSysPropData());
		}

		// An empty or unreadable file leaves the log settings and both AGMGlobal flags untouched.
		if (getSysPropData() != null && getSysPropData().size() > 0) {
			try {
				// Boolean.parseBoolean reads a missing key (null), or any text other than a
				// case-insensitive "true", as false.
				boolean isGodMode4GoodGuy = Boolean.parseBoolean(getSysPropData().get("OpenGodModeForGoodGuy"));
				if (isGodMode4GoodGuy) {
					AGMGlobal.isGodModeForGoodGuy = true;
					AGMDebugUtil.setPrintLog(true);
					AGMDebugUtil.setLogLevel(Log.INFO);
					// The same on/off state also goes to DemoGLSurfaceView.setNativeString under
					// the key "log", as "true" or "false".
					DemoGLSurfaceView.setNativeString("log", String.valueOf(true));
				} else {
					AGMGlobal.isGodModeForGoodGuy = false;
					AGMDebugUtil.setPrintLog(false);
					AGMDebugUtil.setLogLevel(Log.DEBUG);
					DemoGLSurfaceView.setNativeString("log", String.valueOf(false));
				}

				// This flag is handled after the first, so its false branch rechecks
				// isGodModeForGoodGuy instead of switching logging off. For example, with
				// OpenGodModeForGoodGuy=true and OpenGodModeForRedeemer=false, logging stays on at
				// INFO.
				boolean isGodMode4Redeemer = Boolean.parseBoolean(getSysPropData().get("OpenGodModeForRedeemer"));
				if (isGodMode4Redeemer) {
					AGMGlobal.isGodModeForRedeemer = true;
					AGMDebugUtil.setPrintLog(true);
					AGMDebugUtil.setLogLevel(Log.INFO);
					DemoGLSurfaceView.setNativeString("log", String.valueOf(true));
				} else {
					AGMGlobal.isGodModeForRedeemer = false;
					if (AGMGlobal.isGodModeForGoodGuy) {
						AGMDebugUtil.setPrintLog(true);
						AGMDebugUtil.setLogLevel(Log.INFO);
						DemoGLSurfaceView.setNativeString("log", String.valueOf(true));
					} else {
						AGMDebugUtil.setPrintLog(false);
						AGMDebugUtil.setLogLevel(Log.DEBUG);
						DemoGLSurfaceView.setNativeString("log", String.valueOf(false));
					}
				}

			} catch (Exception e) {
				// A failure while applying the flags is printed and ignored; any settings applied
				// before it stay in effect.
				e.printStackTrace();
			}
		}

		AGMDebugUtil.logPrint("[AGMAdministrator][initSystemProp():EXECUTE]");
	}

}
