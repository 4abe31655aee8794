package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Starts the logout flow from the floating menu with the stored context.
 */
final class LogoutClickListener implements View.OnClickListener
{
    final FloatViewManager owner;
    private final Context  context;

    LogoutClickListener(FloatViewManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        FloatViewManager.logoutFromMenu(context);
    }
}
