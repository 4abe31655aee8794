/*
 * Shrinks the text one pixel at a time until it fits on one line within the view's width minus its
 * horizontal padding. It starts from the size the view was inflated with, kept in maxTextSize, and
 * stops at a floor read from a dimension resource. fitText runs again whenever the width or the
 * text changes. A separate Paint copy does the trial measuring, so the view's own paint only sees
 * the final size.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;

public class AGPAutoScaleMinSizeTextView extends TextView {

    private float minTextSize;
    private float maxTextSize;

    private Paint textPaint;

    public AGPAutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            textPaint = new Paint();
            textPaint.set(getPaint());
            maxTextSize = getTextSize();
            // the content description holds the name of the dimen resource used as minimum size
            minTextSize = context.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(context, getContentDescription().toString()));
        }
    }

    private void fitText(String text, int viewWidth) {
        // A width of zero or less means the view has not been laid out yet, so the size is left
        // alone. onSizeChanged calls fitText again once a real width exists.
        if (viewWidth <= 0)
            return;
        int textWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        float textSize = maxTextSize;
        do {
            textPaint.setTextSize(textSize);
            // Example: with 180 px available and a start size of 30 px, a text measuring 250 px is
            // tried at 29, 28 and so on. The loop stops at the first size that fits, or clamps to
            // minTextSize once it gets there.
            if (textPaint.measureText(text) > textWidth && textSize > minTextSize) {
                textSize--;
                if (textSize <= minTextSize) {
                    textSize = minTextSize;
                    break;
                }
            } else {
                break;
            }
        } while (true);
        // The size is applied in raw pixels, because both bounds came from pixel values.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) {
            if (w != oldw)
                fitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text,
                                 final int start,
                                 final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        if (!isInEditMode()) {
            fitText(text.toString(), getWidth());
        }
    }

}
