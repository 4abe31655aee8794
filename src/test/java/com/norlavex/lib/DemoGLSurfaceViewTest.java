/*
 * Boots the test game, feeds one key press and one touch to the game view, and checks through the
 * calls EngineShadows records what reached the engine.
 */
package com.norlavex.lib;

import static com.norlavex.manager.components.EngineBoot.boot;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norlavex.manager.components.AGMViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class DemoGLSurfaceViewTest {

	@Test
	public void keysAndTouchesReachTheEngine() {
		boot(TestActivity.class, null);
		DemoGLSurfaceView view = AGMViewContainer.getInstance().getGameView();

		// A gamepad B press is expected to reach the engine as the back key code.
		view.onKeyDown(KeyEvent.KEYCODE_BUTTON_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		long now = SystemClock.uptimeMillis();
		// A single-pointer down at (10, 20) is expected as pointer 0 at those coordinates.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));

		// calls holds entries in arrival order, so indices 0 and 1 also check that the key went
		// before the touch.
		assertEquals("nativeKeyDown:" + KeyEvent.KEYCODE_BACK, EngineShadows.calls.get(0));
		assertEquals("nativePointerPressed:0|10|20", EngineShadows.calls.get(1));
	}
}
