/*
 * View that starts invisible and draws one circle inscribed in the square of its smaller side,
 * anchored at the top-left, using the AGPRippleLayout's paint and stroke width read at each draw.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

final class RippleView extends View
{
    final AGPRippleLayout layout;

    public RippleView(AGPRippleLayout layout, Context context)
    {
        super(context);
        this.layout = layout;
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        int radius = Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(radius, radius, radius - layout.strokeWidth, this.layout.paint);
    }
}
