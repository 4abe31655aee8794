/*
 * Exercises the float icon and its menu directly through FloatViewManager's static fields. Each
 * test starts from a quick login in the tw region with a fixed device id and a reset manager. It
 * then shows the icon either through AGPManager or by calling showFloatView itself. Touches go
 * straight to the icon view and the main looper is idled after each one. The tests cover docking
 * after a drag, the menu rows per region, and showing and hiding on command.
 */
package com.norlavex.platform.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPIntelligenceActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.OverlayManager;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatViewManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void quickLogin() {
        // FloatViewManager keeps its window manager, layout params, position and menu state in
        // static fields that outlive a test. They are cleared here, along with the overlay, before
        // each test.
        OverlayManager.getInstance().destroy(activity);
        OverlayManager.setEnabled(true);
        FloatViewManager.windowManager = null;
        FloatViewManager.iconParams = null;
        FloatViewManager.menuParams = null;
        FloatViewManager.moveX = FloatViewManager.moveY = 0;
        FloatViewManager.menuShown = false;
        AGPHelper.getInstance().setActivity(activity);
        // tw is the region for every test here except the kr one, which overrides it before
        // showing the view.
        AGPHelper.getInstance().getPolicyConfig().setServerType(Region.tw.ordinal());
        NativeManager.init();
        NativeManager.setUdid("FLOATVIEWTESTDEVICE");
        NativeManager.loginQuick();
        NativeManager.run();
    }

    @After
    public void destroy() {
        OverlayManager.getInstance().destroy(activity);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        FloatViewManager.iconView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling runs whatever the touch handling posted to the main thread before the test reads
        // the manager's fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View menuView(String name) {
        return FloatViewManager.menuLayout.findViewById(ResourceUtil.getViewId(activity, name));
    }

    @Test
    public void iconShownAfterLoginDocksAtTheEdgeAndItsMenuOpensTheUserCenter() {
        OverlayManager.getInstance().init(activity);
        AGPManager.onResume();
        assertNotNull(FloatViewManager.iconLayout.getParent());

        // Dragging from (10, 10) to x 1000 and releasing leaves the icon on the right side at
        // alpha 0.5.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 1000, 200);
        touch(MotionEvent.ACTION_UP, 1000, 200);
        assertFalse(FloatViewManager.isLeftSide);
        assertEquals(0.5f, FloatViewManager.iconParams.alpha, 0.001f);

        // The tap point is 5 px past the position stored after docking. A down and up at that same
        // point is expected to open the menu.
        int x = FloatViewManager.moveX + 5, y = FloatViewManager.moveY + 5;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertNotNull(FloatViewManager.menuLayout.getParent());
        // In the tw region the agreement row stays hidden.
        assertEquals(View.GONE, menuView("floatview_menu_rl_agreement").getVisibility());
        menuView("floatview_main_textview_usercenter").performClick();
        assertEquals(AGPUserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the user center also takes the icon out of its window.
        assertNull(FloatViewManager.iconLayout.getParent());
    }

    @Test
    public void krMenuHasAgreementPolicyAndCafeRows() {
        AGPHelper.getInstance().getPolicyConfig().setServerType(Region.kr.ordinal());
        new FloatViewManager().showFloatView(activity);
        // In kr, menuWidth is 200 and the cafe row is visible, and the agreement and op rows each
        // start their own screen.
        assertEquals(200, FloatViewManager.menuWidth);
        assertEquals(View.VISIBLE, menuView("floatview_menu_rl_navercafe").getVisibility());
        menuView("floatview_main_textview_agreement").performClick();
        assertEquals(AGPAgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menuView("floatview_main_textview_op").performClick();
        assertEquals(AGPIntelligenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolboxCommandShowsAndHidesTheIcon() {
        OverlayManager.getInstance().init(activity);
        AGPManager.showFloatView();
        assertNotNull(FloatViewManager.iconLayout.getParent());
        AGPManager.hideFloatView();
        assertNull(FloatViewManager.iconLayout.getParent());
    }
}
