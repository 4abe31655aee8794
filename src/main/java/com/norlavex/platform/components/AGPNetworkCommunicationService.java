package com.norlavex.platform.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps one NetworkCommunicationRunnable pumping the native passport layer while the SDK runs;
 * stopping the service clears isRunning, which ends the loop.
 */
public final class AGPNetworkCommunicationService extends Service {

	/**
	 * Volatile so the pump thread sees the stop set in onDestroy.
	 */
	static volatile boolean isRunning = false;
	static AGPNetworkCommunicationService me = null;

	@Override
	public final void onCreate() {
		super.onCreate();
		me = this;
		isRunning = true;
		// The loop runs on its own thread; onDestroy only signals it and does not wait.
		new Thread(new NetworkCommunicationRunnable(this)).start();
	}

	@Override
	public final void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
}
