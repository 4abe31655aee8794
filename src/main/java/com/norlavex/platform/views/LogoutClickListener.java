/*
 * Click handler that calls FloatViewManager.openIntelligence with the Context captured at
 * construction on each click, ignoring which view fired it.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Opens the operation policy (intelligence) screen from the floating menu.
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
        FloatViewManager.openIntelligence(context);
    }
}
