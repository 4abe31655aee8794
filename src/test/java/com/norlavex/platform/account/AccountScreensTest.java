/*
 * Robolectric tests of the login, returning-player, account-login, register and bind screens, with
 * every request answered by NativeManager. setUp gives each test a fresh device id, sets the tw
 * server type and turns on the Google and Facebook channels. It also records each login-listener
 * callback into events as "code|uid", "tokenFailure" or "cancel", which the tests compare as one
 * list string. A click sends a request, and reply steps NativeManager.run and broadcasts states 2
 * and 3 back. store seeds PlayerDatabase with a last account for the returning-player screen.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.usercenter.AGPBindAccountActivity;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The login, returning-player, account-login, register and bind screens, through the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Listener callbacks in call order, asserted through toString, e.g. "[0|uid]".
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Unique per test instance through nanoTime, so registrations from other tests never collide
	 * with it.
	 */
	private final String mail = "p" + System.nanoTime() + "@mail.com";

	@Before
	public void setUp() {
		NativeManager.setUdid("device-" + System.nanoTime()); // a new device: its quick login is a new guest
		NativeManager.setWifi("true");
		AGMAdministrator.setPackageName(RuntimeEnvironment.getApplication().getPackageName()); // the game is running
		AGPHelper.getInstance().getPolicyConfig().setServerType(2); // tw, as EGLS_SERVER_TYPE
		AGPHelper.getInstance().setGooglePlusEnabled(true); // Google and Facebook channels on
		AGPHelper.getInstance().setFacebookEnabled(true);
		AGPHelper.getInstance().setSdkInitialized(true); // the channels sign in afresh, not as an earlier test's account
		AGPHelper.getInstance().setLoginListener(new AGPLoginProcessListener() {
			public void onLoginProcess(int code, String token, String uid, String msg) { events.add(code + "|" + uid); }
			public void onTokenFailure() { events.add("tokenFailure"); }
			public void onLoginCancel() { events.add("cancel"); }
		});
	}

	/** One pass of the network loop: the stand-in's reply broadcast to the screens. */
	private void reply(int times) {
		// times counts passes, one run call each; the tests pass 1, 2 or 3 depending on how many
		// replies the flow waits for before its result shows.
		for (int i = 0; i < times; i++) {
			int state = NativeManager.run();
			if (state == 2 || state == 3) {
				// Only states 2 and 3 are broadcast, on the application, so any screen with a
				// registered receiver gets them; the looper is idled on every pass regardless.
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.norlavex.platform.RECEIVER").putExtra("stateCode", state));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private View view(Activity screen, String id) {
		return screen.findViewById(ResourceUtil.getViewId(screen, id));
	}

	private void click(Activity screen, String id) {
		view(screen, id).performClick();
		// Idling after the click lets work the click posted, such as a request or a started
		// screen, run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Arguments alternate view id and text; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last id.
	 */
	private void type(Activity screen, String... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) view(screen, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
		}
	}

	private String string(String name) {
		return RuntimeEnvironment.getApplication().getString(ResourceUtil.getStringId(RuntimeEnvironment.getApplication(), name));
	}

	private String started(Activity screen) {
		// Consumes the next started intent from the shadow's queue, so two calls read two
		// different starts; it throws NullPointerException when nothing was started.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	private String loggedIn() {
		// Shaped like events.toString() after a single successful callback: code 0 and the uid
		// NativeManager reports.
		return "[0|" + NativeManager.getLoginPassportAccountId() + "]";
	}

	/** Runs the sign-in screen a channel started, as the device would, its result handed back. */
	private void signIn(Activity screen, String property, String user) throws Exception {
		// The property names the channel user only for the length of this sign-in and is cleared
		// afterward, so later tests start without it.
		System.setProperty(property, user);
		Intent next = shadowOf(screen).getNextStartedActivity();
		Activity signIn = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		// A sign-in screen that already finished in onCreate has nothing more to do. Otherwise,
		// the activity it started for a result is built, and its result code and intent are fed
		// back through receiveResult, as the device would on return.
		ShadowActivity.IntentForResult asked = signIn.isFinishing() ? null : shadowOf(signIn).getNextStartedActivityForResult();
		if (asked != null) {
			Activity inner = start(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
			shadowOf(signIn).receiveResult(asked.intent, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty(property);
	}

	/** An account of the passport kept on this device as the last one (a guest when password is null). */
	private void store(String type, String account, String password) {
		// With a password, the account is registered by mail and run once so the passport knows
		// it; a null password gives a local guest record with an empty password.
		if (password != null) {
			NativeManager.registerMail(account, "", password);
			NativeManager.run();
		}
		AGPFreeAccountPlayer player = new AGPFreeAccountPlayer();
		player.setAccountType(type);
		player.setEglsAccount(account, true);
		player.setUserAccount(account, true);
		player.setUserPassword(password == null ? "" : password, true);
		PlayerDatabase db = new PlayerDatabase(RuntimeEnvironment.getApplication());
		db.replacePlayer(player);
		// clearLast before replaceLast leaves only this account marked last, so of two store calls
		// the second becomes the last.
		db.clearLast();
		db.replaceLast(player.getEglsAccount());
		db.close();
	}

	// ---- first login screen
	@Test
	public void quickLoginLogsInAGuestAndAsksForTheOverlay() {
		AGPIndexActivity index = start(AGPIndexActivity.class, new Intent());
		click(index, "btn_index_quick_login");
		reply(2);
		// One successful callback for the new guest; the database then holds a last account and a
		// dialog is left showing.
		assertEquals(loggedIn(), events.toString());
		assertTrue(new PlayerDatabase(index).hasLastData());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void indexOpensAccountLoginAndRegister() {
		AGPIndexActivity index = start(AGPIndexActivity.class, new Intent());
		click(index, "btn_index_account_login");
		assertEquals(AGPAccountLoginActivity.class.getName(), started(index));
		index = start(AGPIndexActivity.class, new Intent());
		click(index, "btn_index_register");
		assertEquals(AGPRegisterActivity.class.getName(), started(index));
	}

	@Test
	public void googleAndFacebookLogInWithTheirAccounts() throws Exception {
		AGPIndexActivity index = start(AGPIndexActivity.class, new Intent());
		click(index, "ib_index_googleplus");
		signIn(index, "stub.google.user", "g" + System.nanoTime() + ":Gina");
		reply(2);
		assertEquals(loggedIn(), events.toString());
		index = start(AGPIndexActivity.class, new Intent());
		click(index, "ib_index_facebook");
		signIn(index, "stub.facebook.user", "f" + System.nanoTime() + ":Fred");
		reply(2);
		// Index 1 is the Facebook login, since the Google one was recorded first at index 0.
		assertEquals("0|" + NativeManager.getLoginPassportAccountId(), events.get(1));
	}

	@Test
	public void aSignInThePassportCannotVerifyIsATokenFailure() throws Exception {
		AGPIndexActivity index = start(AGPIndexActivity.class, new Intent());
		click(index, "ib_index_facebook");
		// A user with an empty id before the colon: one reply gives tokenFailure and no login
		// callback.
		signIn(index, "stub.facebook.user", ":Nobody");
		reply(1);
		assertEquals("[tokenFailure]", events.toString());
	}

	@Test
	public void krAsksForBothConsentsBeforeTheLogins() {
		// Server type 3 hides quick login until both consent boxes are checked.
		AGPHelper.getInstance().getPolicyConfig().setServerType(3);
		AGPIndexActivity index = start(AGPIndexActivity.class, new Intent());
		assertEquals(View.GONE, view(index, "btn_index_quick_login").getVisibility());
		click(index, "ib_index_agreement_check");
		click(index, "ib_index_intelligence_check");
		assertEquals(View.VISIBLE, view(index, "btn_index_quick_login").getVisibility());
	}

	@Test
	public void closeAndBackReportTheCancel() {
		click(start(AGPIndexActivity.class, new Intent()), "btn_index_close");
		store("1", mail, "pw");
		// Back on the returning-player screen reports a cancel just like the index close button,
		// so the list holds two.
		start(AGPAlreadyLoginActivity.class, new Intent()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[cancel, cancel]", events.toString());
	}

	@Test
	public void backAfterACancelledAutoLoginReportsTheCancel() throws Exception {
		store("2", "g" + System.nanoTime(), null);
		// With sdkInitialized false and isEglsAutoLogin set, the screen starts a sign-in on
		// creation, which signIn runs with an empty user; only the back key then yields the single
		// cancel.
		AGPHelper.getInstance().setSdkInitialized(false);
		AGPAlreadyLoginActivity screen = start(AGPAlreadyLoginActivity.class, new Intent().putExtra("isEglsAutoLogin", true));
		signIn(screen, "stub.google.user", "");
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[cancel]", events.toString());
		assertTrue(screen.isFinishing());
	}

	// ---- returning player
	@Test
	public void enterLogsInAsTheLastAccount() {
		store("1", mail, "pw");
		click(start(AGPAlreadyLoginActivity.class, new Intent()), "btn_alreadylogin_enter");
		reply(2);
		assertEquals(mail, NativeManager.getLoginPassportAccount());
		assertEquals(loggedIn(), events.toString());
	}

	@Test
	public void anotherStoredAccountIsPickedFromTheList() {
		store("1", mail, "pw");
		store("1", "last" + mail, "pw2");
		AGPAlreadyLoginActivity screen = start(AGPAlreadyLoginActivity.class, new Intent());
		click(screen, "ib_alreadylogin_dropdown");
		((ListView) view(screen, "lv_alreadylogin_account")).performItemClick(null, 0, 0);
		reply(2);
		assertEquals(mail, NativeManager.getLoginPassportAccount());
		assertEquals(loggedIn(), events.toString());
	}

	@Test
	public void otherAccountPanelAndRegisterOpenTheirScreens() {
		store("1", mail, "pw");
		AGPAlreadyLoginActivity screen = start(AGPAlreadyLoginActivity.class, new Intent());
		click(screen, "btn_alreadylogin_otheraccount");
		// The other-account panel opens first; its egls button then starts account login.
		assertEquals(View.VISIBLE, view(screen, "ll_alreadylogin_otheraccount").getVisibility());
		click(screen, "ib_alreadylogin_egls");
		assertEquals(AGPAccountLoginActivity.class.getName(), started(screen));
		screen = start(AGPAlreadyLoginActivity.class, new Intent());
		click(screen, "btn_alreadylogin_register");
		assertEquals(AGPRegisterActivity.class.getName(), started(screen));
	}

	// ---- account login
	@Test
	public void accountLoginWantsBothFieldsAndTheRightPassword() {
		NativeManager.registerMail(mail, "", "secret");
		NativeManager.run();
		AGPAccountLoginActivity screen = start(AGPAccountLoginActivity.class, new Intent());
		click(screen, "btn_accountlogin_submit");
		// Empty fields are refused locally with a toast, before any request goes out.
		assertEquals(string("egls_agp_please_input_account"), ShadowToast.getTextOfLatestToast());
		type(screen, "et_accountlogin_username", mail, "et_accountlogin_password", "guess");
		click(screen, "btn_accountlogin_submit");
		reply(1);
		// The wrong-password text comes from the passport reply, not from a resource.
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		type(screen, "et_accountlogin_password", "secret");
		click(screen, "btn_accountlogin_submit");
		reply(2);
		// A good login records code 2 with a null uid before the code 0 login; substring(1) drops
		// loggedIn's opening bracket so both join into one list string.
		assertEquals("[2|null, " + loggedIn().substring(1), events.toString());
		assertTrue(new PlayerDatabase(screen).queryPlayerWithLast().moveToFirst());
	}

	// ---- register and bind
	private AGPRegisterActivity register(int operationCode, String account, String password, String confirm) {
		// operationCode travels as an extra; the tests use 0 for a plain registration and 9 for
		// binding the logged-in guest.
		AGPRegisterActivity screen = start(AGPRegisterActivity.class, new Intent().putExtra("operationCode", operationCode));
		type(screen, "et_register_account", account, "et_register_password", password, "et_register_confirm", confirm);
		click(screen, "btn_register_submit");
		return screen;
	}

	@Test
	public void registeringLogsInAsTheNewLastAccount() {
		AGPRegisterActivity screen = register(0, mail, "pw", "pw");
		reply(3);
		assertEquals(loggedIn(), events.toString());
		assertTrue(new PlayerDatabase(screen).queryPlayerWithLast().moveToFirst());
	}

	@Test
	public void eachWrongRegisterEntryShowsItsTip() {
		register(0, "not-a-mail", "pw", "pw");
		assertEquals(string("egls_agp_email_warning_wrong_format"), ShadowToast.getTextOfLatestToast());
		register(0, mail, "pw", "other");
		assertEquals(string("egls_agp_confirm_warning_password"), ShadowToast.getTextOfLatestToast());
		AGPRegisterActivity screen = start(AGPRegisterActivity.class, new Intent());
		((CheckBox) view(screen, "cb_register_agreement")).setChecked(false);
		click(screen, "btn_register_submit");
		assertEquals(string("egls_agp_agreement_warning_tw"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLostConnectionTakesTheRegisterProgressDown() {
		register(0, mail, "pw", "pw");
		// Wifi off before the reply: the progress dialog opened by the submit is taken down.
		NativeManager.setWifi("false");
		reply(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGuestBindsToAnEmailAccount() {
		String guest = newGuest();
		click(start(AGPBindAccountActivity.class, new Intent()), "ib_bindaccount_egls");
		register(9, mail, "pw", "pw");
		reply(3);
		// After the bind the callback carries the guest's uid while the passport account is now
		// the mail, so the uid survives the bind.
		assertEquals("[0|" + guest + "]", events.toString());
		assertEquals(mail, NativeManager.getLoginPassportAccount());
	}

	/** A guest of a new device logged in and kept as the last account; gives its uid. */
	private String newGuest() {
		NativeManager.setUdid("device-" + System.nanoTime());
		NativeManager.loginQuick();
		NativeManager.run();
		// Stored as type "0" with no password, so the bind screen sees a guest as the last
		// account.
		store("0", NativeManager.getLoginPassportAccount(), null);
		return NativeManager.getLoginPassportAccountId();
	}

	/** A new guest binds the channel's account; gives the toast it got. */
	private String bindNewGuest(String button, String property, String user) throws Exception {
		newGuest();
		AGPBindAccountActivity screen = start(AGPBindAccountActivity.class, new Intent());
		click(screen, button);
		signIn(screen, property, user);
		reply(1);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void googleAndFacebookBindOnceThenWarn() throws Exception {
		String google = "g" + System.nanoTime() + ":Gina", facebook = "f" + System.nanoTime() + ":Fred";
		// The same channel user bound to a second fresh guest gets the already-bound warning
		// instead of "bind success".
		assertEquals("bind success", bindNewGuest("ib_bindaccount_googleplus", "stub.google.user", google));
		assertEquals(string("egls_agp_bind_google_already_warning"), bindNewGuest("ib_bindaccount_googleplus", "stub.google.user", google));
		assertEquals("bind success", bindNewGuest("ib_bindaccount_facebook", "stub.facebook.user", facebook));
		assertEquals(string("egls_agp_bind_facebook_already_warning"), bindNewGuest("ib_bindaccount_facebook", "stub.facebook.user", facebook));
	}
}
