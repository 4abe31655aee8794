/*
 * Click handler that forwards each click to the static FloatViewManager.openUserCenter, passing
 * the owner and Context captured at construction; it holds no state of its own and never reassigns
 * either reference.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Opens the user center on click, like the expand button.
 */
final class CollapseClickListener implements View.OnClickListener
{
    final FloatViewManager owner;
    private final Context  context;

    CollapseClickListener(FloatViewManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        FloatViewManager.openUserCenter(owner, context);
    }
}
