/*
 * Tucks the floating icon against a screen edge, working directly on FloatViewManager's static
 * state. The message is only a trigger, and the current animState picks the action. When the menu
 * is closed and the icon touches an edge, it is made half transparent and its window is shifted
 * half its measured width off screen. Only iconParams.x changes, while moveX keeps the unshifted
 * position. Any exception is swallowed, so a failed layout update simply leaves the icon where it
 * was.
 */
package com.norlavex.platform.views;

import android.os.Handler;
import android.os.Message;

final class FloatViewHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (FloatViewManager.animState)
            {
            case 0:
                if (FloatViewManager.isLeftSide) {
                    // Auto hide left side
                    if (!FloatViewManager.menuShown && FloatViewManager.moveX <= 0) {
                        FloatViewManager.iconParams.alpha = 0.5F;
                        FloatViewManager.setLayoutPosition(FloatViewManager.iconParams, FloatViewManager.moveX - FloatViewManager.iconView.getMeasuredWidth() / 2,
                                FloatViewManager.moveY);
                        FloatViewManager.windowManager.updateViewLayout(FloatViewManager.iconLayout, FloatViewManager.iconParams);
                    }
                } else {
                    // Auto hide right side
                    if (!FloatViewManager.menuShown
                            && FloatViewManager.moveX + FloatViewManager.iconView.getMeasuredWidth() >= FloatViewManager.screenWidth) {
                        FloatViewManager.iconParams.alpha = 0.5F;
                        FloatViewManager.setLayoutPosition(FloatViewManager.iconParams, FloatViewManager.moveX + FloatViewManager.iconView.getMeasuredWidth() / 2,
                                FloatViewManager.moveY);
                        FloatViewManager.windowManager.updateViewLayout(FloatViewManager.iconLayout, FloatViewManager.iconParams);
                    }
                }
                break;
            case 3:
                // When animState is 3, an icon anywhere right of x 0 is first snapped to the left
                // edge and marked left-side. The same left-edge hiding as above then runs.
                if (FloatViewManager.moveX > 0) {
                    FloatViewManager.moveX = 0;
                    FloatViewManager.isLeftSide = true;
                    FloatViewManager.setLayoutPosition(FloatViewManager.iconParams, FloatViewManager.moveX, FloatViewManager.moveY);
                    FloatViewManager.windowManager.updateViewLayout(FloatViewManager.iconLayout, FloatViewManager.iconParams);
                }
                // Auto hide left side
                if (!FloatViewManager.menuShown && FloatViewManager.moveX <= 0) {
                    FloatViewManager.iconParams.alpha = 0.5F;
                    FloatViewManager.setLayoutPosition(FloatViewManager.iconParams, FloatViewManager.moveX - FloatViewManager.iconView.getMeasuredWidth() / 2,
                            FloatViewManager.moveY);
                    FloatViewManager.windowManager.updateViewLayout(FloatViewManager.iconLayout, FloatViewManager.iconParams);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
