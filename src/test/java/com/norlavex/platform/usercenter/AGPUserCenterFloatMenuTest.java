/*
 * Checks that the float icon's menu opens the user center. A game with a logged-in passport
 * account shows the float view, a down and up 50 ms apart on the icon opens its menu, and clicking
 * the user center row starts that screen.
 */
package com.norlavex.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On its own: the float view is built once per process, for the first game activity. */
@RunWith(RobolectricTestRunner.class)
public class AGPUserCenterFloatMenuTest {

	static View onScreen(Activity game, String name) {
		// The float views sit in window roots of their own, not under the game's content view.
		// Every root is searched, and the first view with the id is returned, or null if no root
		// has it.
		for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View view = WindowManagerGlobal.getInstance().getRootView(root).findViewById(ResourceUtil.getViewId(game, name));
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void floatMenuOpensTheUserCenter() {
		Activity game = AGPUserCenterActivityTest.gameWithLastPlayer("menu@test.com", "1");
		AGPManager.showFloatView();
		View icon = onScreen(game, "floatview_main_imageview_icon");
		long now = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		onScreen(game, "floatview_main_textview_usercenter").performClick();
		assertEquals(AGPUserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
