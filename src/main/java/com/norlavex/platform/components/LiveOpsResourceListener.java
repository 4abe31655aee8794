/*
 * LiveOps popup resource listener that only logs whether the resource arrived and triggers nothing
 * else.
 */
package com.norlavex.platform.components;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

final class LiveOpsResourceListener implements
		LiveOpsPopupResourceEventListener {

	@Override
	public final void onReceiveResource(boolean isReceive) {
		AGPLogger.logDebug("onReceiveResource():isReceive = " + isReceive);
	}
}
