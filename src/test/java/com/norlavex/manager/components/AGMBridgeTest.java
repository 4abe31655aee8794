/*
 * Each test boots the game through EngineBoot, sends an engine command whose code and fields are
 * joined by "@", and then checks the result. Depending on the command, the result is the intent
 * the activity started, a device service shadow, or the text that the recording renderer added to
 * EngineShadows.calls. Some tests call AGMBridge or AGMPropGame directly instead of sending a
 * command. Each test boots its own activity, so no state carries over between tests.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.bean.AGMAudioRecorder;
import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMBridgeTest {

	@Test
	public void openUrlDialAndMailHandOverToTheirApps() {
		TestActivity game = boot(TestActivity.class, null);
		send("100@https://example.com/event?id=3");
		Intent url = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.com/event?id=3", url.getDataString());
		send("151@0800123456");
		assertEquals("tel:0800123456", shadowOf(game).getNextStartedActivity().getDataString());
		// The address's "@" is sent as "%40" because a bare "@" would split it into another field,
		// and the started mail intent is expected to carry it decoded.
		send("152@mail@player%40example.com@Bug report");
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals("mailto:player@example.com", mail.getDataString());
		assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void newerApkOfTheGameIsInstalled() {
		TestActivity game = boot(TestActivity.class, null);
		PackageInfo newer = new PackageInfo();
		newer.packageName = game.getPackageName();
		newer.versionCode = 2;
		String apk = AGMFileUtil.getResRootDir() + "update.apk";
		// The package manager reports the archive as the game's own package with versionCode 2,
		// and only with that report is the install intent expected for command 101.
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk, newer);
		send("101@" + apk);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void freeAccountIsMadeWhenTheAppDeclaresNoMetaData() {
		TestActivity game = boot(TestActivity.class, null);
		// With the application's meta-data removed, getFreeAccount must still produce a non-empty
		// value rather than an empty string.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
		assertFalse(AGMBridge.getFreeAccount(game).isEmpty());
	}

	@Test
	public void propertyFileKeepsNonAsciiText() {
		boot(TestActivity.class, null);
		// Two separate Create() calls write and read the value, so the non-ASCII text must survive
		// a round trip through the property store and not just sit in one object.
		AGMPropGame.Create().setValue("servername", "\u8d64\u58c1");
		assertEquals("\u8d64\u58c1", AGMPropGame.Create().getValue("servername"));
	}

	@Test
	public void wifiStateIsFalseOnADeviceWithoutWifi() {
		TestActivity game = boot(TestActivity.class, null);
		// A null wifi NetworkInfo stands for a device that has no wifi at all, which must read as
		// the text "false".
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals("false", AGMBridge.getWifiStateStr(game));
	}

	@Test
	public void vibrateForTheGivenTime() {
		TestActivity game = boot(TestActivity.class, null);
		send("120@300");
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void voiceRecordGoesToTheEngine() throws Exception {
		boot(TestActivity.class, null);
		File record = new File(AGMFileUtil.getResRootDir() + "temp.amr");
		// The file already holds older data, and starting a recording with command 140 is expected
		// to delete it.
		Files.write(record.toPath(), "#!AMR\nold".getBytes());
		send("140");
		assertFalse(record.exists());
		// the microphone fills the file; stop hands it to the engine
		Files.write(record.toPath(), "#!AMR\nnew".getBytes());
		// Command 141 passes the file's bytes to nativeSendRecordData, and TestGame.Renderer
		// records them as text, so the new content must appear verbatim.
		send("141");
		assertEquals("nativeSendRecordData:#!AMR\nnew", EngineShadows.calls.get(0));
	}

	@Test
	public void pcmRecordLetsGoOfTheMicrophone() {
		boot(TestActivity.class, null);
		List<AudioRecord> mics = new ArrayList<>();
		// the microphone hands over a quiet buffer every 100 ms
		ShadowAudioRecord.setSourceProvider(mic -> {
			mics.add(mic);
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return size;
				}
			};
		});
		try {
			// The test relies on record() returning by itself once the recorder has handed data to
			// the engine.
			new AGMAudioRecorder().record();
		} finally {
			// The source is cleared in finally so that later tests do not inherit a microphone
			// that sleeps on each read.
			ShadowAudioRecord.clearSource();
		}
		assertFalse(EngineShadows.calls.isEmpty());
		// An AudioRecord reads STATE_UNINITIALIZED once it has been released, so this shows the
		// microphone was given up.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, mics.get(0).getState());
	}
}
