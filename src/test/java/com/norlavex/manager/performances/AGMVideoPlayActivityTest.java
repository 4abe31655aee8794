/*
 * Checks the full-screen video activity that command 150 starts. The test drives the lifecycle by
 * hand and has ShadowMediaPlayer report a fixed duration. It creates the view's surface by calling
 * the surface callbacks itself, then advances the main looper's clock so that playback progresses
 * or ends. A remote URL is passed on as the video path unchanged, while a plain file name is
 * joined onto the resource root.
 */
package com.norlavex.manager.performances;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.TestGame;
import com.norlavex.manager.views.AGMVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMVideoPlayActivityTest {

	@Test
	public void videoPlaysInItsActivityAndClosesAtTheEnd() {
		TestActivity game = boot(TestActivity.class, null);
		// A URL with mode 1 is passed on as videoPath exactly as given.
		send("150@http://127.0.0.1/news.mp4@1@false");
		assertEquals("http://127.0.0.1/news.mp4", shadowOf(game).getNextStartedActivity().getStringExtra("videoPath"));

		send("150@intro.mp4@0@true@0@0@0@0.5@0.5@0");
		Intent play = shadowOf(game).getNextStartedActivity();
		// The file name is appended to the resource root with File.separator in between.
		assertEquals(AGMFileUtil.getResRootDir() + File.separator + "intro.mp4", play.getStringExtra("videoPath"));
		// Every media source reports a duration of 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AGMVideoPlayActivity video = Robolectric.buildActivity(AGMVideoPlayActivity.class, play).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		AGMVideoView view = (AGMVideoView) root.getChildAt(0);
		Point screen = new Point();
		video.getWindowManager().getDefaultDisplay().getRealSize(screen);
		// The expected view height is half of the shorter side of the real screen size.
		assertEquals(Math.min(screen.x, screen.y) / 2, view.getLayoutParams().height);

		// the device gives the view its surface
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Calling surfaceCreated on every callback plays the part of the device handing the view
		// its surface.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Playback starts only after the main looper runs the work the surface callback queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.getMediaPlayer().isPlaying());
		// Advancing 2 s runs past the 1000 ms duration, so completion must finish the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoGoesOnFromWhereItWasWhenTheScreenComesBack() {
		// A 10 s duration keeps the video well short of its end at the 3 s mark.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		Intent play = new Intent().putExtra("videoPath", "intro.mp4");
		AGMVideoView view = (AGMVideoView) ((ViewGroup) ((ViewGroup) Robolectric.buildActivity(AGMVideoPlayActivity.class, play)
				.setup().get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		showSurface(view, holder);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After 3 s of looper time, the position is 3000 ms.
		assertEquals(3000, view.getCurrentPosition());

		// the player leaves the game for a while and comes back
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Destroying the surface and creating it again stands for the screen going away and
			// coming back, and playback must resume at 3000 ms.
			callback.surfaceDestroyed(holder);
		}
		showSurface(view, holder);
		assertTrue(view.isPlaying());
		assertEquals(3000, view.getCurrentPosition());
	}

	@Test
	public void closingTheVideoLetsGoOfTheOrientationSensor() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// With an accelerometer present, the activity registers exactly one sensor listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<AGMVideoPlayActivity> video = Robolectric.buildActivity(AGMVideoPlayActivity.class,
				new Intent().putExtra("videoPath", "intro.mp4")).setup();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Taking the activity through pause, stop and destroy must leave no sensor listener
		// registered.
		video.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** The device gives the view a surface of the video's own size (320 x 180). */
	private static void showSurface(AGMVideoView view, ShadowSurfaceView.FakeSurfaceHolder holder) {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The shadow player's video size is set through reflection so that the player reports 320
		// x 180 before surfaceChanged passes the same size.
		ReflectionHelpers.setField(shadowOf(view.getMediaPlayer()), "videoWidth", 320);
		ReflectionHelpers.setField(shadowOf(view.getMediaPlayer()), "videoHeight", 180);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceChanged(holder, 0, 320, 180);
		}
		// Idling lets the work queued by the surface callbacks run before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
