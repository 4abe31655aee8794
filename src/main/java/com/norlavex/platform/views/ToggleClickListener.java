package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Opens the user center from the floating menu on each click.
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
        FloatViewManager.openUserCenter(owner, context);
    }
}
