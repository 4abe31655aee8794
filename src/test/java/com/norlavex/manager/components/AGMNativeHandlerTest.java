/*
 * Each test boots a fresh activity and clears the recorded engine calls. Because of that, the
 * index into EngineShadows.calls follows the order in which the commands were sent.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.bean.AGMSetting;
import com.norlavex.manager.utils.AGMFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Engine commands, sent as the engine sends them, and what reaches the engine or the device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMNativeHandlerTest {

	/** The library's harness, counting the exits the engine asks for. */
	public static class GameActivity extends TestActivity {
		/**
		 * Counts calls to exit() so that tests can assert how many exits happened.
		 */
		int exits;

		@Override
		public void exit() {
			// Overriding exit() keeps the test process alive and only records the request.
			exits++;
		}
	}

	@Test
	public void restartArmsTheRestartServiceAndExits() {
		GameActivity game = boot(GameActivity.class, null);
		send("98");
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// The restart command must leave an alarm scheduled before it asks the game to exit
		// exactly once.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(1, game.exits);
	}

	@Test
	public void exitAsksTheGameToExit() {
		GameActivity game = boot(GameActivity.class, null);
		send("99");
		assertEquals(1, game.exits);
	}

	@Test
	public void resourcePathGoesToTheEngine() {
		boot(TestActivity.class, null);
		send("104");
		// Command 104 answers with the resource root itself, which always ends in "/".
		assertEquals("nativeSendResult:" + AGMFileUtil.getResRootDir(), EngineShadows.calls.get(0));
		assertTrue(AGMFileUtil.getResRootDir().endsWith("/"));
	}

	@Test
	public void appListsAndLabelsGoToTheScripts() {
		TestActivity game = boot(TestActivity.class, null);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// An extra installed package gives the installed-app list a known entry to look for.
		shadowOf(game.getPackageManager()).installPackage(other);
		send("1042@onInstalled");
		send("1043@onLabel@com.ralritra.sanguotw.gp");
		send("1041@onRunning");
		String installed = EngineShadows.calls.get(0);
		assertTrue(installed, installed.startsWith("nativeRunScript:onInstalled|") && installed.contains("com.example.other"));
		// The expected label is the game's own application label with every whitespace character
		// removed by replaceAll("\\s*", "").
		String label = game.getPackageManager().getApplicationLabel(game.getApplicationInfo()).toString().replaceAll("\\s*", "");
		assertEquals("nativeRunScript:onLabel|com.ralritra.sanguotw.gp@" + label, EngineShadows.calls.get(1));
		assertTrue(EngineShadows.calls.get(2), EngineShadows.calls.get(2).startsWith("nativeRunScript:onRunning|")
				&& EngineShadows.calls.get(2).contains("com.ralritra.sanguotw.gp"));
	}

	@Test
	public void agmDataSetsTheLibraryStatus() {
		boot(TestActivity.class, null);
		// Command 2001 sends the library version, login mode and pay mode, joined by "@", to the
		// integration_lib_set script and also sets STATUS_SCRIPT.
		send("2001");
		AGMSetting setting = AGMController.getInstance().getAGMSetting();
		assertEquals("nativeRunScript:integration_lib_set|" + setting.getLibVersion() + "@" + setting.getLoginMode() + "@"
				+ setting.getPayMode(), EngineShadows.calls.get(0));
		assertTrue(AGMGlobal.STATUS_SCRIPT);
	}

	@Test
	public void systemShareOpensTheChooserWithTheText() {
		TestActivity game = boot(TestActivity.class, null);
		// Even with an image name among the fields, the shared intent inside the chooser is
		// expected to be plain text.
		send("2006@0@Share with@A title@Hello@none.png");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void launchDataRunsTheLaunchScript() {
		boot(TestActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sanguo://open?showEvent#42")));
		send("2007");
		assertEquals("nativeRunScript:showEvent|42", EngineShadows.calls.get(0));
	}

	@Test
	public void networkChangeAndBatteryReachTheEngine() {
		TestActivity game = boot(TestActivity.class, null);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A level of 40 on a scale of 80 is 40 * 100 / 80 = 50 percent, which is the batteryState
		// value expected below.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 80)
				.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		// Idling the main looper delivers both broadcasts to their receivers before the assertions
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineShadows.calls.contains("nativeSetString:netState|wifi"));
		assertTrue(EngineShadows.calls.contains("nativeSetString:batteryState|50"));
	}

	@Test
	public void consoleTextThatIsNotACommandIsIgnored() {
		boot(TestActivity.class, null);
		// Plain text and an empty string carry no command code, so neither may reach the engine.
		send("hello engine");
		send("");
		assertTrue(EngineShadows.calls.isEmpty());
	}
}
