/*
 * Polling body for the network communication service. Every 100 ms it runs one native step. When
 * that step returns state 2 or 3, it broadcasts the platform RECEIVER action carrying the state as
 * stateCode, which PolicyReceiver handles. It loops for as long as the service's static isRunning
 * flag stays true.
 */
package com.norlavex.platform.components;

import android.content.Intent;

import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;

final class NetworkCommunicationRunnable implements Runnable {

	final AGPNetworkCommunicationService service;

	NetworkCommunicationRunnable(AGPNetworkCommunicationService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// The service sets the flag before starting this thread, so one clear of isRunning, even
		// before this line, stops this loop after at most one more pass.
		AGPLogger
				.logDebug("[Thread][run():a new network communication thread start running]");
		while (AGPNetworkCommunicationService.isRunning) {
			try {
				// An interrupt only prints its trace; the loop still ends solely when isRunning is
				// cleared.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int stateCode = NativeManager.run();
			// Any other state code is neither broadcast nor logged, e.g. 0 or 1 just leads to the
			// next pass.
			if (stateCode == 2 || stateCode == 3) {
				AGPLogger
						.logDebug("[Thread][run():the previous network communication thread param -> stateCode is : "
								+ stateCode + "]");
				Intent intent = new Intent("com.norlavex.platform.RECEIVER");
				intent.putExtra("stateCode", stateCode);
				service.sendBroadcast(intent);
				// The debug text is looked up through the service's static me reference rather
				// than the service field.
				String info = AGPNetworkCommunicationService.me
						.getString(ResourceUtil.getStringId(
								AGPNetworkCommunicationService.me,
								"egls_agp_send_data"));
				AGPDebugUtil.printInfo(info);
			}
		}
		AGPLogger
				.logDebug("[Thread][run():the previous network communication thread is already over]");
	}
}
