package com.norlavex.platform.components;

import android.content.DialogInterface;
import android.view.View;

import com.norlavex.manager.bean.AGMDialog;

/**
 * Hands a click on the dialog's negative button to the builder's negative listener.
 */
final class NegativeClickListener implements View.OnClickListener {

    private final CustomDialogBuilder builder;
    private final AGMDialog dialog;

    NegativeClickListener(CustomDialogBuilder builder, AGMDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener gets the dialog and BUTTON_NEGATIVE, not the clicked view; the dialog is
        // not dismissed here.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
