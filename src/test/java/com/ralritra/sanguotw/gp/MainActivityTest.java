/*
 * Robolectric tests that send the engine's SDK commands to MainActivity and check what reaches the
 * platform screens and what comes back as script calls. EngineShadows stands in for the renderer,
 * GL view and input, and records native calls in EngineShadows.calls as name:arguments. start
 * boots the game with overlays allowed, the operation flag reset and a fresh device id, creates
 * the network service by hand, and waits until purchase is enabled and the SDK's operation
 * interval has passed. Tests then send command strings of the form code@arguments, follow the
 * started activities with next and click, and await the script lines.
 */
package com.ralritra.sanguotw.gp;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static com.norlavex.manager.utils.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.norlavex.lib.EngineShadows;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.norlavex.platform.account.AGPAlreadyLoginActivity;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.AGPNetworkCommunicationService;
import com.norlavex.platform.components.OverlayManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.views.FloatViewManager;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.performance.AGSShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

/** The engine's SDK commands, sent to MainActivity as the engine sends them, reaching the platform and back to the script. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class MainActivityTest {
	// The game booted in start; the SDK-init test replaces it with a second boot of its own.
	private MainActivity game;

	@Before
	public void start() throws Exception {
		ShadowSettings.setCanDrawOverlays(true); // allowed by the player before
		// a new process: no operation interval left over from an earlier test's looper
		ReflectionHelpers.setStaticField(AGPManager.class, "isCanOperate", true);
		// A new udid for each test, from nanoTime, so no two tests share a device id.
		NativeManager.setUdid("device-" + System.nanoTime());
		game = boot(MainActivity.class, null);
		// the system creates the SDK's network service the game started
		Robolectric.buildService(AGPNetworkCommunicationService.class).create();
		// Tests begin only once the SDK reports purchase enabled, and after the operation interval
		// has passed.
		await(() -> AGPHelper.getInstance().isPurchaseEnabled());
		pause();
	}

	/** The player waits out the SDK's interval between two operations. */
	private void pause() {
		// idleFor advances the main looper's clock by two seconds and runs whatever falls due,
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Waits until from has started an activity, takes that intent off the queue, and builds and
	// sets up the named class with it, as the system would; a class that is not an Activity makes
	// asSubclass throw.
	private Activity next(Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// Clicks a view found by id name through ResourceUtil, then idles the main looper so that work
	// the click posted runs before the next step.
	private void click(Activity screen, String id) {
		screen.findViewById(ResourceUtil.getViewId(screen, id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A script call is matched only as an exact entry: nativeRunScript: followed by the whole
	// line.
	private boolean scriptGot(String line) {
		return EngineShadows.calls.contains("nativeRunScript:" + line);
	}

	@Test
	public void loginSendsTheTokenToTheLoginScript() throws Exception {
		send("1001@Game_login");
		Activity index = next(game);
		assertTrue(index instanceof AGPIndexActivity);
		click(index, "btn_index_quick_login");
		await(() -> NativeManager.isLogin() && EngineShadows.calls.size() > 0);
		// The expected line is the callback name Game_login, the token, the command code 1001 and
		// the passport account id, joined by |, and it must be the first call recorded.
		assertEquals("nativeRunScript:Game_login|" + NativeManager.getLoginToken() + "|1001|" + NativeManager.getLoginPassportAccountId(),
				EngineShadows.calls.get(0));
	}

	@Test
	public void aTokenFailureLogsTheScriptOut() throws Exception {
		send("1001@Game_login");
		Activity index = next(game);
		System.setProperty("stub.facebook.user", ":Nobody"); // a sign-in the passport cannot verify
		click(index, "ib_index_facebook");
		next(index);
		// The Facebook screen that next builds fails to verify the user, and the engine is told to
		// log out with 0 and 0.
		await(() -> scriptGot("Channel_logout_callback|0|0"));
		assertTrue(scriptGot("Channel_logout_callback|0|0"));
		assertEquals("Your Facebook account has expired. Please sign out of it and log in again.",
				ShadowToast.getTextOfLatestToast());
		System.clearProperty("stub.facebook.user");
	}

	// Logs in as a guest with the quick login button, waits until the login script has a call,
	// then waits out the operation interval before the test's own command.
	private void quickLogin() throws Exception {
		send("1001@Game_login");
		click(next(game), "btn_index_quick_login");
		await(() -> !EngineShadows.calls.isEmpty()); // the login script has the token
		pause();
	}

	@Test
	public void userCentreAndSwitchAccountForAGuest() throws Exception {
		quickLogin();
		// For a guest, 1003 shows a dialog whose message is the need-bind string.
		send("1003");
		assertEquals(game.getString(ResourceUtil.getStringId(game, "egls_agp_need_bind")),
				((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(game, "message"))).getText().toString());
		send("1004");
		Intent login = shadowOf(game).getNextStartedActivity();
		assertEquals(AGPAlreadyLoginActivity.class.getName(), login.getComponent().getClassName());
		// 1004 starts AGPAlreadyLoginActivity; the default true given to getBooleanExtra makes a
		// missing isEglsAutoLogin extra fail the test.
		assertFalse(login.getBooleanExtra("isEglsAutoLogin", true));
	}

	@Test
	public void toolboxShowsAndHidesTheFloatIconAndThePauseHidesIt() throws Exception {
		quickLogin();
		// The float view is read from OverlayManager's private field floatView, so the test sees
		// the instance the commands change.
		FloatViewManager icon = ReflectionHelpers.getField(OverlayManager.getInstance(), "floatView");
		// 1005@1 adds the icon and 1005@0 removes it; after a new 1005@1, onPause hides it and
		// onResume puts it back.
		send("1005@1");
		assertTrue(icon.isIconAdded());
		send("1005@0");
		assertFalse(icon.isIconAdded());
		send("1005@1");
		game.onPause();
		assertFalse(icon.isIconAdded());
		game.onResume();
		assertTrue(icon.isIconAdded());
	}

	@Test
	public void enterGameSignsAGooglePlayerInToAchievements() throws Exception {
		send("1001@Game_login");
		Activity index = next(game);
		// The value has the form id:name, as with :Nobody above; the nanoTime id keeps the user
		// unique in each run.
		System.setProperty("stub.google.user", "g" + System.nanoTime() + ":Gina");
		click(index, "ib_index_googleplus");
		Activity signIn = next(index);
		// The sign-in screen asks for a result: the test builds the asked SignInActivity itself
		// and hands its result code and intent back through receiveResult, as the system would.
		ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
		Activity account = Robolectric.buildActivity(SignInActivity.class, asked.intent).setup().get();
		shadowOf(signIn).receiveResult(asked.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		await(() -> !EngineShadows.calls.isEmpty()); // the login script has the token
		send("1011");
		await(AGSManager::isAchievementSignedIn);
		assertTrue(AGSManager.isAchievementSignedIn());
		System.clearProperty("stub.google.user");
	}

	@Test
	public void paymentCarriesTheRoleAndTheProductMode() throws Exception {
		quickLogin();
		// Of the @-separated arguments, the bundle must carry anyrmb_60 as productId, s1 as
		// serverId, r9 as roleId, 30 as roleLevel and 2 as vipLevel, with isProductMode false.
		send("1006@60@anyrmb_60@60 coins@order-7@s1@r9@30@2");
		Bundle pay = shadowOf(game).getNextStartedActivity().getExtras(); // a guest: the bind screen, with the pay bundle
		assertEquals("anyrmb_60|s1|r9|30|2|false", pay.getString("productId") + "|" + pay.getString("serverId") + "|"
				+ pay.getString("roleId") + "|" + pay.getInt("roleLevel") + "|" + pay.getInt("vipLevel") + "|" + pay.getBoolean("isProductMode"));
	}

	@Test
	public void shareShowsFacebookAndLineAndReportsToTheShareScript() throws Exception {
		// A PackageInfo with only the Facebook package name is installed in the shadow package
		// manager, so that package is found on the device.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
		send("1028@Game_share@Title@Text@share.png@http://localhost/s@1@1");
		Activity picker = next(game);
		assertTrue(picker instanceof AGSShareActivity);
		click(picker, "egls_ags_share_facebook");
		await(() -> EngineShadows.calls.size() > 0);
		// Only the prefix is fixed: callback Game_share, then 3 and 0; the rest of the line is not
		// checked.
		assertTrue(EngineShadows.calls.get(0), EngineShadows.calls.get(0).startsWith("nativeRunScript:Game_share|3|0|"));
	}

	@Test
	public void aFailedSdkInitShowsItsMessageAndEndsTheGame() throws Exception {
		// setWifi takes a string; with false the SDK's init fails, and true is set back at the
		// end.
		NativeManager.setWifi("false");
		// A second boot in the same test, its network service created by hand again as start does.
		game = boot(MainActivity.class, null);
		Robolectric.buildService(AGPNetworkCommunicationService.class).create();
		await(() -> game.isFinishing());
		assertTrue(game.isFinishing());
		assertTrue(ShadowToast.getLatestToast() != null);
		NativeManager.setWifi("true");
	}

	@Test
	public void destroyStopsTheSdkAndEndsTheProcess() {
		SecurityManager before = System.getSecurityManager();
		// The security manager allows every other check and turns System.exit into a
		// SecurityException carrying the status, so the exit in onDestroy is caught here instead
		// of ending the JVM.
		System.setSecurityManager(new SecurityManager() { // the process's end, seen instead of done
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			game.onDestroy();
			fail("the game's process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally whatever happened, so later tests run with the earlier manager.
			System.setSecurityManager(before);
		}
		// The first service stopped must be the SDK's network service.
		assertEquals(AGPNetworkCommunicationService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
	}
}
