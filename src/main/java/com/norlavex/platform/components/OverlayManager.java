/*
 * Keeps one floating-icon manager per instance, reached through a lazily created shared instance,
 * and forwards show and hide requests to it. init creates and shows the float view only once.
 * destroy saves its position, hides it and clears the field, so a later init builds a new one. A
 * static flag can block showIcon without affecting any hiding.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;

import com.norlavex.platform.views.FloatViewManager;

public final class OverlayManager {
    private static OverlayManager instance = null;
    private static boolean enabled = true;
    private FloatViewManager floatView;

    public OverlayManager() {

    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public static void setEnabled(final boolean enabled) {
        OverlayManager.enabled = enabled;
    }

    public final void init(final Activity activity) {
        if (floatView == null) {
            floatView = new FloatViewManager();
            floatView.showFloatView(activity);
        }
    }

    public final void hideIcon(final Context context) {
        if ((floatView != null)) {
            if (floatView.isIconAdded()) {
                floatView.hideIcon(context);
            }
        }
    }

    public final void showIcon(final Context context) {
        // Refreshes the stored screen size before each show; nothing is shown while disabled or
        // before init.
        if (enabled && (floatView != null)) {
            FloatViewManager.updateScreenSize();
            floatView.showIcon(context);
        }
    }

    public final void destroy(final Context context) {
        if (floatView != null) {
            FloatViewManager.savePoint();
            floatView.hideIcon(context);
            floatView = null;
        }
    }

    /**
     * These two skip the null and added checks of hideIcon and showIcon and ignore the enabled
     * flag, so they need init to have run.
     */
    public final void hideFloat(final Context context) {
        floatView.hideIcon(context);
    }

    public final void showFloat(final Context context) {
        floatView.showIcon(context);
    }

}
