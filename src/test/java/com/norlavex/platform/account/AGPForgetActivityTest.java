/*
 * Drives the password-reset screen end to end against NativeManager, and exposes pump, type and
 * click for other tests to reuse. Each request the screen makes is answered by calling
 * NativeManager.run until it yields 2 or 3. pump then broadcasts that state the way the network
 * side would and idles the main looper, so the screen's receiver runs. The test registers an
 * account, asks for a code, fails once with a wrong code, then resets with the right one and
 * checks that the new password logs in.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AGPForgetActivityTest {

	/** The network thread's part: the passport's next reply, broadcast to the open screens. */
	public static void pump(Activity activity) {
		int state;
		// Loops until run returns 2 or 3; every other state is consumed without a broadcast.
		while ((state = NativeManager.run()) != 3 && state != 2) { }
		activity.sendBroadcast(new Intent("com.norlavex.platform.RECEIVER").putExtra("stateCode", state));
		// Idling delivers the broadcast and any toast or finish it triggers before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, String view, String text) {
		((EditText) activity.findViewById(ResourceUtil.getViewId(activity, view))).setText(text);
	}

	public static void click(Activity activity, String view) {
		activity.findViewById(ResourceUtil.getViewId(activity, view)).performClick();
	}

	@Test
	public void resetsThePasswordWithTheMailedCodeAndTellsAWrongCode() {
		NativeManager.registerAccount("forget@test.com", "old1");
		// One run so the registration is complete before the screen asks for a code.
		NativeManager.run();
		Activity forget = Robolectric.buildActivity(AGPForgetActivity.class).setup().get();
		type(forget, "et_forget_account", "forget@test.com");
		click(forget, "btn_forget_send");
		pump(forget);
		assertEquals("auth code sent", ShadowToast.getTextOfLatestToast());

		type(forget, "et_forget_code", "wrong");
		type(forget, "et_forget_password", "new1");
		click(forget, "btn_forget_submit");
		pump(forget);
		assertEquals(forget.getString(ResourceUtil.getStringId(forget, "egls_agp_forget_code_wrong")), ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());

		// This login only serves to read the account id, whose last six characters are the code
		// the reset then accepts.
		NativeManager.login("forget@test.com", "old1");
		NativeManager.run();
		String uid = NativeManager.getLoginPassportAccountId();
		type(forget, "et_forget_code", uid.substring(uid.length() - 6)); // the code the stand-in mails
		click(forget, "btn_forget_submit");
		pump(forget);
		assertTrue(forget.isFinishing());
		// A passport response of 0 for a login with new1 shows the password really changed.
		NativeManager.login("forget@test.com", "new1");
		NativeManager.run();
		assertEquals(0, NativeManager.getPassportResponse());
	}
}
