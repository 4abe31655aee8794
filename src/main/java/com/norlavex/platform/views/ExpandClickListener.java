package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Opens or closes the floating menu on click, using the shared toggle logic.
 */
final class ExpandClickListener implements View.OnClickListener
{
    final FloatViewManager owner;
    private final Context  context;

    ExpandClickListener(FloatViewManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        FloatViewManager.toggleMenu(owner, context);
    }
}
