package com.norlavex.platform.views;

import android.view.View;

import com.norlavex.platform.components.AGPHelper;

/**
 * Shares from the floating menu, using the activity held by AGPHelper at click time.
 */
final class ShareClickListener implements View.OnClickListener
{
    final FloatViewManager owner;

    ShareClickListener(FloatViewManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        FloatViewManager.shareFromMenu(owner, AGPHelper.getInstance().getActivity());
    }
}
