/*
 * Click handler that passes only the Context captured at construction to
 * FloatViewManager.openAgreement on every click, whatever view was clicked.
 */
package com.norlavex.platform.views;

import android.content.Context;
import android.view.View;

/**
 * Opens the agreement screen from the floating menu.
 */
final class LoginClickListener implements View.OnClickListener
{
    final FloatViewManager owner;
    private final Context  context;

    LoginClickListener(FloatViewManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        FloatViewManager.openAgreement(context);
    }
}
