/*
 * Drives runtime-permission requests and their follow-up dialogs, and wraps string encoding with
 * one fixed key. requestRuntimePermission stores the three callbacks in static fields. It then
 * either reports onActive at once or starts a system request, whose answer arrives through
 * onRequestPermissionsResult or onActivityResult; the activity must forward both here. Because
 * those handlers read the stored callbacks, a second request made before the first is answered
 * replaces the first request's callbacks. Denials lead to showDialog, whose buttons either ask
 * again (continue callback or overlay settings screen) or give up (closed callback).
 */
package com.norlavex.manager.components;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norlavex.manager.bean.AGMDialog;
import com.norlavex.manager.interfaces.OnAGMPermissionActiveCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionClosedCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionContinueCallback;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * Runtime permissions of the engine (12224 READ_EXTERNAL_STORAGE, 12225 WRITE_EXTERNAL_STORAGE, 12206
 * GET_ACCOUNTS, 12226 SYSTEM_ALERT_WINDOW) with their dialogs, and the encoding of the names kept on
 * the storage.
 */
public class AGMTools {

	/** The same key AGSHelper and PolicyConfig use, so the three name one player.prop folder alike. */
	private static final String KEY = "e2g0l1s2";

	/**
	 * Shared by every request: each call to requestRuntimePermission sets these, and they are read
	 * when the answer comes back.
	 */
	private static OnAGMPermissionActiveCallback activeCallback = null;
	private static OnAGMPermissionContinueCallback continueCallback = null;
	private static OnAGMPermissionClosedCallback closedCallback = null;

	public static String enCode(String data) {
		// enCode and deCode use the same KEY, so a name encoded here is decoded with the same key.
		return PermissionHelper.encrypt(KEY, data);
	}

	public static String deCode(String data) {
		return PermissionHelper.decrypt(KEY, data);
	}

	private static String getPermission(int requestCode) {
		// Maps request codes to manifest permissions. The overlay code and any unknown code give
		// null, which keeps them off the runtime-request path.
		switch (requestCode) {
		case AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE:
			return Manifest.permission.READ_EXTERNAL_STORAGE;
		case AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE:
			return Manifest.permission.WRITE_EXTERNAL_STORAGE;
		case AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS:
			return Manifest.permission.GET_ACCOUNTS;
		}
		return null;
	}

	private static String getName(int requestCode) {
		switch (requestCode) {
		case AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE:
			return "readexternalstorage";
		case AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE:
			return "writeexternalstorage";
		case AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS:
			return "getaccounts";
		}
		// Any code other than the three storage and account codes falls to the overlay name.
		return "systemalertwindow";
	}

	/**
	 * Granted (or not asked on this device) → onActive. Otherwise the system asks (the overlay
	 * permission through its settings screen after a dialog) and the result comes back through
	 * onRequestPermissionsResult / onActivityResult.
	 */
	public static void requestRuntimePermission(Activity activity, int requestCode,
			OnAGMPermissionActiveCallback active, OnAGMPermissionContinueCallback onContinue,
			OnAGMPermissionClosedCallback closed) {
		activeCallback = active;
		continueCallback = onContinue;
		closedCallback = closed;
		// Below Android M, permissions are granted at install, so the method goes straight to
		// onActive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (requestCode == AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
				if (!Settings.canDrawOverlays(activity)) {
					showDialog(activity, requestCode, "egls_agm_permission_request_systemalertwindow",
							"egls_agm_permission_active");
					return;
				}
			} else if (getPermission(requestCode) != null
					&& activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
					&& activity.checkSelfPermission(getPermission(requestCode)) != PackageManager.PERMISSION_GRANTED) {
				// A runtime request is made only for a known permission, when the app targets M or
				// later and the permission is not yet held; in every other case, including unknown
				// codes, onActive runs at once. The request code doubles as the system request
				// code, so the answer maps back to it.
				activity.requestPermissions(new String[] { getPermission(requestCode) }, requestCode);
				return;
			}
		}
		if (activeCallback != null) {
			activeCallback.onActive(activity, requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// Answers for codes without a runtime permission, including the overlay code, are ignored.
		if (getPermission(requestCode) == null) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (activeCallback != null) {
				activeCallback.onActive(activity, requestCode);
			}
		} else if (activity.shouldShowRequestPermissionRationale(getPermission(requestCode))) {
			// The system still allows a rationale, so a warning dialog is shown whose confirm
			// button asks again through the continue callback.
			showDialog(activity, requestCode, "egls_agm_permission_warning_" + getName(requestCode),
					"egls_agm_text_sure");
		} else {
			// Both storage codes get the exiting variant, and only the accounts code gets the
			// plain one. Either way the dialog's single button gives up through closed.
			boolean isStorage = requestCode != AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS;
			showDialog(activity, requestCode, isStorage ? "egls_agm_permission_nolonger_exit"
					: "egls_agm_permission_nolonger", isStorage ? "egls_agm_permission_closed" : "egls_agm_text_sure");
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
			// The settings screen returns no grant result, so the permission is checked again
			// directly; resultCode is not used.
			if (Settings.canDrawOverlays(activity)) {
				if (activeCallback != null) {
					activeCallback.onActive(activity, requestCode);
				}
			} else {
				showDialog(activity, requestCode, "egls_agm_permission_warning_systemalertwindow", "egls_agm_text_sure");
			}
		}
	}

	/**
	 * The request and warning dialogs ask again (continue, or the settings screen for the overlay);
	 * the "no longer" dialogs have one button that gives up. Cancel gives up too.
	 */
	private static void showDialog(final Activity activity, final int requestCode, final String message,
			String positive) {
		// The prefix covers both "nolonger" and "nolonger_exit", so either gives the one-button
		// dialog.
		final boolean isNoLonger = message.startsWith("egls_agm_permission_nolonger");
		AGMDialog.Builder builder = new AGMDialog.Builder(activity);
		builder.setTitle(activity.getString(ResourceUtil.getStringId(activity,
				isNoLonger ? "egls_agm_text_tip" : "egls_agm_permission_warning")));
		builder.setMessage(activity.getString(ResourceUtil.getStringId(activity, message)));
		builder.setPositiveButton(activity.getString(ResourceUtil.getStringId(activity, positive)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isNoLonger) {
							closed(activity, requestCode);
						} else if (message.equals("egls_agm_permission_request_systemalertwindow")) {
							// Only the overlay request dialog opens the settings screen. Its
							// result returns to onActivityResult with the same request code.
							activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + activity.getPackageName())), requestCode);
						} else if (continueCallback != null) {
							continueCallback.onContinue(activity, requestCode);
						}
					}
				});
		if (!isNoLonger) {
			builder.setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "egls_agm_text_cancle")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							closed(activity, requestCode);
						}
					});
		}
		// The dialog cannot be dismissed by Back or an outside tap, so it ends only through its
		// buttons.
		builder.setCancelable(false);
		builder.create().show();
	}

	private static void closed(Activity activity, int requestCode) {
		if (closedCallback != null) {
			closedCallback.onClosed(activity, requestCode);
		}
	}
}
