/*
 * These tests check the memory report that command 121 starts. While "121@true@…" is running, each
 * change of the device's free memory must reach the engine as a nativeSetString for
 * platformAvailableMemory. After "121@false", further changes must stop being reported.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.utils.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMMemoryTaskTest {

	@Test
	public void memoryTaskKeepsTheEngineToldUntilStopped() throws Exception {
		TestActivity game = boot(TestActivity.class, null);
		send("121@true@20");
		// 300L << 20 is 314,572,800 bytes (300 MiB), and the expected text is whatever AGMSystem
		// makes of that figure.
		final String before = "nativeSetString:platformAvailableMemory|" + available(game, 300L << 20);
		TestGame.await(() -> EngineShadows.calls.contains(before));
		final String later = "nativeSetString:platformAvailableMemory|" + available(game, 200L << 20);
		// A second, lower figure must also arrive, which proves the task reports repeatedly and
		// not just once.
		TestGame.await(() -> EngineShadows.calls.contains(later));
		assertTrue(EngineShadows.calls.contains(before) && EngineShadows.calls.contains(later));

		send("121@false");
		String stopped = "nativeSetString:platformAvailableMemory|" + available(game, 100L << 20);
		// It sleeps rather than calling await, because here the test must prove that no report
		// arrives within 200 ms.
		Thread.sleep(200);
		assertFalse(EngineShadows.calls.contains(stopped));
	}

	/** The device's memory changes to the given free bytes; returns what the game reports for it. */
	private static String available(TestActivity game, long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		// The total is fixed at 1 GiB so that only the free amount changes between steps.
		info.totalMem = 1L << 30;
		shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(info);
		return String.valueOf(AGMSystem.getPlatformAvailableMemory(game));
	}
}
