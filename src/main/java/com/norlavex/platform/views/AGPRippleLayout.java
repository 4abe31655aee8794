/*
 * Draws three circles at the centre of the layout, each animated by scale from 1 to 4 and alpha
 * from 1 to 0 over 3000 ms, repeating without end. Their start delays are spaced a third of the
 * duration apart, so a new circle leaves the centre every 1000 ms. startRipple and stopRipple run
 * and end the one shared AnimatorSet. rippleRunning keeps a second call from starting or ending it
 * again.
 */
package com.norlavex.platform.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Circles that grow from the centre and fade, one after another, behind the progress text.
 */
public final class AGPRippleLayout extends RelativeLayout
{
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private static final float SCALE = 4.0f;

    float strokeWidth;
    Paint paint;
    private boolean rippleRunning = false;
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final ArrayList<RippleView> rippleViews = new ArrayList<RippleView>();

    public AGPRippleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 2 * density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF339966);
        // The circle's box is twice a 16 dp radius plus the stroke width: 2 × (16 + 2) dp = 36 dp,
        // e.g. 72 px at density 2, growing to 288 px at scale 4.
        int size = (int) (2 * (16 * density + strokeWidth));
        LayoutParams params = new LayoutParams(size, size);
        // All circles share these params and lie on top of each other in the centre.
        params.addRule(CENTER_IN_PARENT, TRUE);
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++)
        {
            RippleView rippleView = new RippleView(this, context);
            addView(rippleView, params);
            rippleViews.add(rippleView);
            // Integer arithmetic gives 0, 1000 and 2000 ms for i = 0, 1 and 2.
            long delay = i * DURATION / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f), delay));
        }
        // The interpolator set on the AnimatorSet is applied to each child animation.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeating(ObjectAnimator animator, long delay)
    {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRipple()
    {
        if (!rippleRunning)
        {
            for (RippleView rippleView : rippleViews)
            {
                rippleView.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
            rippleRunning = true;
        }
    }

    public void stopRipple()
    {
        if (rippleRunning)
        {
            animatorSet.end();
            rippleRunning = false;
        }
    }
}
