/*
 * Dialog action that tells the registered continue callback to carry on for its request code, then
 * dismisses; showPermissionWarning passes it right after the cancel text.
 */
package com.norlavex.platform.components;

import android.content.DialogInterface;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class PermissionContinueCallBack implements AGPDialogCallBack {

    private final int requestCode;

    PermissionContinueCallBack(final int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public final void dialogCallBack(final DialogInterface dialogInterface, final int which) {
        if (PermissionHelper.continueCallback != null) {
            PermissionHelper.continueCallback.onContinue(requestCode);
        }
        dialogInterface.dismiss();
    }

}
