package com.norlavex.platform.views;

import android.view.View;

import com.norlavex.platform.components.AGPHelper;

/**
 * Opens the Naver cafe from the floating menu, using the activity held by AGPHelper at click time.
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
        FloatViewManager.refreshIcon(owner, AGPHelper.getInstance().getActivity());
    }
}
