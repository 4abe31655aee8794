package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Toggles the floating menu between shown and hidden on each click.
 */
final class ToggleClickListener implements View.OnClickListener
{
    final FloatViewManager owner;
    private final Context  context;

    ToggleClickListener(FloatViewManager owner, Context context)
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
