package com.norlavex.manager.components;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.natives.AGMNativeManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Engine cmd 121: while started, hands the engine the device's available memory again every interval,
 * as the native string "platformAvailableMemory" it gets at start-up.
 */
public class AGMMemoryTask {
	private static AGMMemoryTask instance;
	private Timer timer;

	public static synchronized AGMMemoryTask getInstance() {
		if (instance == null) {
			instance = new AGMMemoryTask();
		}
		return instance;
	}

	public synchronized void start(long interval) {
		// Starting again replaces the running timer instead of adding a second one.
		stop();
		// Runs as a daemon thread, so the timer never keeps the process alive.
		timer = new Timer("AGMMemoryTask", true);
		// The first report is sent at once, then one every interval ms. Interval must be above 0,
		// or Timer throws IllegalArgumentException.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The value is in MB.
				String available = String.valueOf(AGMSystem.getPlatformAvailableMemory(AGMAdministrator.getActivity()));
				DemoGLSurfaceView.setNativeString("platformAvailableMemory", available);
				AGMNativeManager.nativeSetString("platformAvailableMemory", available);
			}
		}, 0, interval);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
