package com.norlavex.manager.components;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.norlavex.lib.EngineShadows;
import com.norlavex.manager.natives.AGMNativeManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a game activity as a device would (storage permissions allowed, free storage, the engine
 * library loaded), with the engine singletons of an earlier test cleared.
 */
public class EngineBoot {

	public static <T extends Activity> T boot(Class<T> activityClass, Intent intent) {
		// These static instances would otherwise carry an earlier test's activity and state into
		// this one.
		for (Class<?> c : new Class<?>[] { AGMController.class, AGMViewContainer.class, AGMResManager.class, AGMVideoHelper.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 blocks total, free and available, so free-storage checks pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		AGMResManager.gIsNeedResCheck = false;
		// Marks the engine library as loaded, so startup goes on without loading it.
		AGMNativeManager.setLibLoadState(true);
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		// Startup messages run first; the calls they record are then cleared, so tests see only
		// replies to their own commands.
		shadowOf(Looper.getMainLooper()).idle();
		EngineShadows.calls.clear();
		return activity;
	}

	/** The game screen as the resource manager shows it once the resources are ready. */
	public static ViewGroup showGameScreen(Activity activity) {
		// Called directly instead of waiting for the resource manager to finish.
		AGMViewContainer.getInstance().updateContentView();
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Sends an engine command the way the engine's message loop does, and lets the UI thread run it. */
	public static void send(String msg) {
		AGMController.getInstance().handleMessage(msg);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
