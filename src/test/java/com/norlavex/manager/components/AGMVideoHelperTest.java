/*
 * Checks the overlay form of the video command. With overlay drawing allowed, command 150 shows
 * the video over the game. A back key passed through AGMController is consumed, closes the video,
 * and runs the script named in the command's last field with 0.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMVideoHelperTest {

	@Test
	public void overlayVideoShowsAndBackClosesItWithTheEndScript() {
		boot(TestActivity.class, null);
		// Overlay permission is granted so that command 150 takes the overlay path instead of
		// another one.
		ShadowSettings.setCanDrawOverlays(true);

		send("150@intro.mp4@0@true@0@0@0@1@1@1@onVideoEnd");
		assertTrue(AGMVideoHelper.getInstance().isShow());

		// The back key goes through AGMController, which must report it as handled while the video
		// is shown.
		int result = AGMController.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AGMInputKeyControl.KEY_RESULT_TRUE, result);
		assertFalse(AGMVideoHelper.getInstance().isShow());
		assertEquals("nativeRunScript:onVideoEnd|0", EngineShadows.calls.get(0));
	}
}
