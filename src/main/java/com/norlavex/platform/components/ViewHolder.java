package com.norlavex.platform.components;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one account row, kept as the row's tag so a recycled row is not looked up again.
 */
final class ViewHolder {

    TextView text;
    ImageView icon;
    /**
     * Both views stay null until the adapter fills them.
     */
    ViewHolder(AccountListAdapter adapter) {
    }
}
