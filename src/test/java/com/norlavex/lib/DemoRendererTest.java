/*
 * Drives the renderer by hand to check that the engine's input state opens the text field with the
 * engine's string and later closes it, sending the string back to the engine.
 */
package com.norlavex.lib;

import static com.norlavex.manager.components.EngineBoot.boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norlavex.manager.components.AGMViewContainer;
import com.norlavex.manager.components.EngineBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class DemoRendererTest {

	@Test
	public void engineInputStateOpensAndClosesTheTextInput() {
		TestActivity game = boot(TestActivity.class, null);
		// Child 1 of the shown game screen is taken to be the text field.
		EditText field = (EditText) EngineBoot.showGameScreen(game).getChildAt(1);
		DemoRenderer renderer = ReflectionHelpers.getField(AGMViewContainer.getInstance().getGameView(), "mRenderer");

		EngineShadows.inputString = "hero";
		// State 1 should show the field; the shadow resets the state to 0 after one read, so only
		// one frame sees it.
		EngineShadows.inputState = 1;
		renderer.onDrawFrame(null); // a frame of the GL thread
		// onDrawFrame posts its view work to the main thread, and idling the main looper runs it
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("hero", field.getText().toString());

		// State 2 should hide the field and pass the typed string to the engine.
		EngineShadows.inputState = 2;
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, field.getVisibility());
		assertTrue(EngineShadows.calls.contains("nativeSetInputString:hero"));
	}
}
