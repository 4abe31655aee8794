/*
 * Drives the user center end to end on Robolectric. A helper sets up a game activity with a
 * registered, logged-in account saved as the last player, and the tests open the user center from
 * it. Robolectric only records started intents, so each screen the code starts is built by hand
 * from the recorded intent; the next helper first checks that intent against the expected class.
 * The tests cover switching accounts through the login screen, changing the password, and a guest
 * account being sent to bind first.
 */
package com.norlavex.platform.usercenter;

import static com.norlavex.platform.account.AGPForgetActivityTest.click;
import static com.norlavex.platform.account.AGPForgetActivityTest.pump;
import static com.norlavex.platform.account.AGPForgetActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.platform.account.AGPAccountLoginActivity;
import com.norlavex.platform.account.AGPFreeAccountPlayer;
import com.norlavex.platform.account.AGPRegisterActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.EventType;
import com.norlavex.platform.components.OverlayManager;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AGPUserCenterActivityTest {

	/** The game activity, with an account of the given type logged in and stored as the last one. */
	public static Activity gameWithLastPlayer(String name, String accountType) {
		// Account type "1" is what the passport tests pass and "0" what the guest test passes, and
		// that test gets the bind prompt instead of the user center. The password is always pw1,
		// which the password test relies on as the old password.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AGMAdministrator.init(game, null); // as the game's and the SDK's start do
		AGPHelper.getInstance().setActivity(game);
		OverlayManager.getInstance().init(game);
		ShadowSettings.setCanDrawOverlays(true); // the float icon's permission, given before
		NativeManager.registerAccount(name, "pw1");
		NativeManager.run();
		NativeManager.login(name, "pw1");
		NativeManager.run();
		AGPFreeAccountPlayer player = new AGPFreeAccountPlayer();
		player.setAccountType(accountType);
		player.setUserAccount(name, true);
		player.setEglsAccount(name, true);
		PlayerDatabase database = new PlayerDatabase(game);
		// The player row is written first, then the last-player entry is cleared and set to this
		// player's egls account.
		database.replacePlayer(player);
		database.clearLast();
		database.replaceLast(player.getEglsAccount());
		database.close();
		return game;
	}

	static Activity openUserCenter(Activity game) {
		AGPManager.openUserCenter();
		// openUserCenter only records an intent on the game activity. The user center is built
		// from that intent, so any extras the code puts on it reach the screen.
		return Robolectric.buildActivity(AGPUserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	public static Activity next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails here, before any attempt to build the screen, if the code started a different one.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void showsThePassportAccountAndSwitchesThroughAccountLogin() {
		Activity center = openUserCenter(gameWithLastPlayer("center@test.com", "1"));
		TextView account = (TextView) center.findViewById(ResourceUtil.getViewId(center, "tv_usercenter_account"));
		assertEquals("Account: center@test.com", account.getText().toString());

		NativeManager.registerAccount("other@test.com", "pw2");
		NativeManager.run();
		click(center, "btn_usercenter_switch");
		Activity login = next(center, AGPAccountLoginActivity.class);
		type(login, "et_accountlogin_username", "other@test.com");
		type(login, "et_accountlogin_password", "pw2");
		click(login, "btn_accountlogin_submit");
		pump(login);
		pump(login);
		// The switch counts as done once the native passport account is the new one and the user
		// center is finishing.
		assertEquals("other@test.com", NativeManager.getLoginPassportAccount());
		assertTrue(center.isFinishing());
	}

	@Test
	public void changesThePasswordThenAsksToLogInAgain() {
		Activity center = openUserCenter(gameWithLastPlayer("secure@test.com", "1"));
		click(center, "btn_usercenter_security");
		Activity security = next(center, AGPSecurityActivity.class);
		type(security, "et_security_oldpassword", "pw1");
		type(security, "et_security_newpassword", "pw2");
		type(security, "et_security_confirm", "pw2");
		click(security, "btn_security_submit");
		pump(security);
		// The old password pw1 is replaced by pw2. After the relog toast, the login screen is
		// started and the security screen closes.
		assertEquals(security.getString(ResourceUtil.getStringId(security, "egls_agp_modify_password_relog_in")), ShadowToast.getTextOfLatestToast());
		next(security, AGPAccountLoginActivity.class);
		assertTrue(security.isFinishing());
		NativeManager.login("secure@test.com", "pw2");
		NativeManager.run();
		// A passport response of 0 after logging in with pw2 is taken as proof that the new
		// password was stored.
		assertEquals(0, NativeManager.getPassportResponse());
	}

	@Test
	public void guestIsAskedToBindFirst() {
		Activity game = gameWithLastPlayer("guest@test.com", "0");
		AGPManager.openUserCenter();
		// With account type "0", openUserCenter shows a dialog instead of starting the user
		// center, and its positive button leads to registration.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(game, "positiveButton")).performClick();
		Intent bind = shadowOf(game).getNextStartedActivity();
		assertEquals(AGPRegisterActivity.class.getName(), bind.getComponent().getClassName());
		// -1 can never equal an enum ordinal, so a missing operationCode extra fails the check.
		assertEquals(EventType.Bind.ordinal(), bind.getIntExtra("operationCode", -1));
	}
}
