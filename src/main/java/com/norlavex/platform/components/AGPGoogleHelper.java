package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.norlavex.platform.utils.AGPDebugUtil;

import java.util.Map;

/**
 * Marketing events of the tw region: AppsFlyer is started with the game and the login results are
 * sent to it as in-app events.
 */
public final class AGPGoogleHelper {

	private static AGPGoogleHelper instance = null;

	private AGPGoogleHelper() {
	}

	/**
	 * Synchronized so threads racing on first use still share one instance.
	 */
	public static synchronized AGPGoogleHelper getInstance() {
		if (instance == null) {
			instance = new AGPGoogleHelper();
		}
		return instance;
	}

	/**
	 * Called with the game activity at startup; logEvent does not check that this ran first.
	 */
	public final void init(Activity activity) {
		AGPDebugUtil.printInfo("AGPGoogleHelper -> init():executed");
		AppsFlyerLib.getInstance().start(activity);
	}

	public final void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		AGPDebugUtil.printInfo("AGPGoogleHelper -> logEvent():" + eventName);
		AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
	}
}
