package com.norlavex.platform.components;

import android.content.DialogInterface;
import android.view.View;

import com.norlavex.manager.bean.AGMDialog;

/**
 * Hands a click on the dialog's positive button to the builder's positive listener.
 */
final class PositiveClickListener implements View.OnClickListener {

    private final CustomDialogBuilder builder;
    private final AGMDialog dialog;

    PositiveClickListener(CustomDialogBuilder builder, AGMDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener gets the dialog and BUTTON_POSITIVE, not the clicked view; the dialog is
        // not dismissed here.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
