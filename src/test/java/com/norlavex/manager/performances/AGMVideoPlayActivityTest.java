package com.norlavex.manager.performances;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMVideoPlayActivityTest {

	@Test
	public void videoPlaysInItsActivityAndClosesAtTheEnd() {
		TestActivity game = boot(TestActivity.class, null);
		send("150@http://127.0.0.1/news.mp4@1@false");
		assertEquals("http://127.0.0.1/news.mp4", shadowOf(game).getNextStartedActivity().getStringExtra("videoPath"));

		send("150@intro.mp4@0@true@0@0@0@0.5@0.5@0");
		Intent play = shadowOf(game).getNextStartedActivity();
		assertEquals(AGMFileUtil.getResRootDir() + File.separator + "intro.mp4", play.getStringExtra("videoPath"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AGMVideoPlayActivity video = Robolectric.buildActivity(AGMVideoPlayActivity.class, play).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		AGMVideoView view = (AGMVideoView) root.getChildAt(0);
		Point screen = new Point();
		video.getWindowManager().getDefaultDisplay().getRealSize(screen);
		assertEquals(Math.min(screen.x, screen.y) / 2, view.getLayoutParams().height);

		// the device gives the view its surface
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.getMediaPlayer().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(video.isFinishing());
	}
}
