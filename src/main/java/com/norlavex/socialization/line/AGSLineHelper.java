package com.norlavex.socialization.line;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;

import java.net.URLEncoder;

/**
 * Shares to the LINE app through its URL scheme (no SDK). The result is whether LINE took the
 * message: onShare(4, 0, "") or onShare(4, 2, error).
 */
public class AGSLineHelper {

	private static final String LINE_PACKAGE = "jp.naver.line.android";
	private static AGSLineHelper instance = null;

	private AGSLineHelper() {
	}

	public static synchronized AGSLineHelper getInstance() {
		if (instance == null) {
			instance = new AGSLineHelper();
		}
		return instance;
	}

	/**
	 * A missing package is logged and reads as false; only NameNotFoundException is caught.
	 */
	public boolean isInstalled(Activity activity) {
		boolean installed = false;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
			installed = info != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	public void lnShareText(Activity activity, String text) {
		try {
			// URL-encoding keeps spaces and reserved characters from breaking the path, with
			// spaces becoming '+'; an encoding exception is reported as code 2 without reaching
			// send.
			send(activity, "line://msg/text/" + URLEncoder.encode(text, "UTF-8"));
		} catch (Exception e) {
			report(2, e.getMessage());
		}
	}

	public void lnShareImage(Activity activity, String filePath) {
		// The file path is appended as it is, without encoding.
		send(activity, "line://msg/image/" + filePath);
	}

	private void send(Activity activity, String lineUrl) {
		AGMDebugUtil.logPrint("lnShare():lineUrl = " + lineUrl);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lineUrl));
			intent.setPackage(LINE_PACKAGE);
			activity.startActivity(intent);
			// Success only means the intent was started; what LINE does with the message is not
			// seen here.
			report(0, "");
		} catch (Exception e) {
			report(2, e.getMessage());
		}
	}

	/**
	 * Nothing is reported when no share callback is registered.
	 */
	private void report(int resultCode, String msg) {
		if (AGSHelper.onAGSShareCallback != null) {
			AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_LN, resultCode, msg);
		}
	}
}
