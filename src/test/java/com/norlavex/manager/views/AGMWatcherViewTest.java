/*
 * Checks the god-mode console, which appears only when egls.prop on external storage enables it at
 * boot. Its views live in separate windows, so the test finds them through the window manager
 * shadow by resource name. It opens the console from the floating icon, closes it, opens it again,
 * types a command and sends it. It then checks that the command set the notify flag, that the
 * console window is gone, and that the number of registered receivers is back where it started.
 */
package com.norlavex.manager.views;

import static com.norlavex.manager.components.EngineBoot.boot;
import static com.norlavex.manager.components.EngineBoot.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.bean.AGMPropConfig;
import com.norlavex.manager.components.AGMGlobal;
import com.norlavex.manager.utils.TestGame;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { TestGame.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMWatcherViewTest {

	@Test
	public void godModeConsoleSendsTheTypedCommandToTheGame() throws Exception {
		File prop = new File(Environment.getExternalStorageDirectory(), "EGLS/egls.prop");
		prop.getParentFile().mkdirs();
		// The file must exist before boot, because the console setting is read as the game starts.
		Files.write(prop.toPath(), "OpenGodModeForRedeemer=true\r\n".getBytes());
		try {
			TestActivity game = boot(TestActivity.class, null);
			ShadowWindowManagerImpl windows = Shadow.extract(game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
			View icon = find(windows, game, "floatview_main_imageview_icon");
			// The receiver count before any opening is the baseline that must be restored once the
			// console has closed.
			int receivers = shadowOf(game.getApplication()).getRegisteredReceivers().size();
			// opened and closed once before the command is typed
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			// Closing and reopening the console shows that a second opening works and that the
			// first opening's listener is not left behind.
			find(windows, game, "ib_watcher_close").performClick();
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			((EditText) find(windows, game, "et_watcher_command")).setText("55");
			find(windows, game, "btn_watcher_send").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Sending "55" is expected to set the notify flag in AGMPropConfig to "true".
			assertEquals("true", AGMPropConfig.Create().getNotifyFlag());
			// After the send, no window holds the command field, so the console has closed itself.
			assertNull(find(windows, game, "et_watcher_command"));
			// the closed console no longer listens for the log
			assertEquals(receivers, shadowOf(game.getApplication()).getRegisteredReceivers().size());
		} finally {
			// The global flag and the file are reset even when an assertion fails, so that later
			// tests boot without god mode.
			AGMGlobal.isGodModeForRedeemer = false;
			prop.delete();
		}
	}

	// Searches each window added through the window manager for the view with the given resource
	// name, and returns null when no window has it.
	private static View find(ShadowWindowManagerImpl windows, Context context, String id) {
		for (View window : windows.getViews()) {
			View view = window.findViewById(ResourceUtil.getViewId(context, id));
			if (view != null) {
				return view;
			}
		}
		return null;
	}
}
