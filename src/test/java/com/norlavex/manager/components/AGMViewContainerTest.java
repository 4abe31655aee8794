/*
 * Checks the text input field that the engine drives by command. Command 300 shows the field with
 * its text and input type, 301 hides it and hands the text to the engine, and 303 shows it again
 * for an email address.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMViewContainerTest {

	@Test
	public void inputCommandsShowTheFieldAndHandTheTextToTheEngine() {
		TestActivity game = boot(TestActivity.class, null);
		// The input field is the second child of the game screen that showGameScreen lays out.
		EditText field = (EditText) EngineBoot.showGameScreen(game).getChildAt(1);

		// The text keeps its own "@" ("a@b"), so the last two fields, type 1 and 20, must be read
		// from the end, and type 1 maps to plain text.
		send("300@a@b@1@20");
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("a@b", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());

		send("301");
		assertEquals(View.GONE, field.getVisibility());
		assertTrue(EngineShadows.calls.contains("nativeSetInputString:a@b"));

		// Here "%40" is decoded to "@", and type 4 selects the email-address variation.
		send("303@me%40mail.com@4@30");
		assertEquals("me@mail.com", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
	}
}
