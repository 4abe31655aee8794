/*
 * Dialog action for the cancel button of the overlay request dialog: it dismisses that dialog,
 * then opens the permission warning for the same request code, giving the user a second choice
 * between closing and continuing.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.DialogInterface;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class PermissionRetryCallBack implements AGPDialogCallBack {

    private final Activity activity;
    private final int requestCode;

    PermissionRetryCallBack(final Activity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void dialogCallBack(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        PermissionHelper.showPermissionWarning(activity, requestCode);
    }

}
