/*
 * Receives the deferred deep link from IGAWorks and opens it as an ACTION_VIEW intent from the
 * game activity. Empty or null links are ignored.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlavex.platform.utils.AGPDebugUtil;

/**
 * Opens the deferred deep link IGAWorks hands back after install in the game activity.
 */
final class DeferredLinkListener implements com.igaworks.interfaces.DeferredLinkListener {

	final AGPIgawHelper helper;
	private final Activity activity;

	DeferredLinkListener(AGPIgawHelper helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	@Override
	public final void onReceiveDeeplink(String deeplink) {
		AGPDebugUtil.printInfo("onReceiveDeeplink():deeplink = " + deeplink);
		if (!TextUtils.isEmpty(deeplink)) {
			try {
				// If no installed app handles the link, startActivity throws. The exception is
				// caught and printed, so the callback does not crash the game.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
