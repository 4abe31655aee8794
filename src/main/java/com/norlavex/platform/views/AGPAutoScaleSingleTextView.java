/*
 * Fits the text to the view's width the same way as the min-size variant, shrinking from the
 * inflated size one pixel per step. Here the floor is 0, so long text can shrink until it nearly
 * vanishes. The size is recomputed on width changes and on text changes.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AGPAutoScaleSingleTextView extends TextView {

    private float minTextSize;
    private float maxTextSize;

    private Paint textPaint;

    public AGPAutoScaleSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            textPaint = new Paint();
            textPaint.set(getPaint());
            maxTextSize = getTextSize();
            // With a floor of 0, the loop ends only when the text fits or the size reaches 0. A
            // start of 30.5 px steps through 29.5 and onward to 0.5, then clamps to 0.
            minTextSize = 0;
        }
    }

    private void fitText(String text, int viewWidth) {
        // Before layout the width is 0, and the text is then left at its current size.
        if (viewWidth <= 0)
            return;
        int textWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        float textSize = maxTextSize;
        do {
            textPaint.setTextSize(textSize);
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
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) {
            // Only width changes matter for a single-line fit, so a height-only change skips
            // refitting.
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
