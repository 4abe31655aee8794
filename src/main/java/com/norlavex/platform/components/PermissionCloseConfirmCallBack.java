/*
 * Dialog action that reports the permission as closed with true for its request code, then
 * dismisses; onRequestPermissionsResult attaches it to the single-button notice shown when no
 * rationale applies.
 */
package com.norlavex.platform.components;

import android.content.DialogInterface;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class PermissionCloseConfirmCallBack implements AGPDialogCallBack {

    private final int requestCode;

    PermissionCloseConfirmCallBack(final int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public final void dialogCallBack(final DialogInterface dialogInterface, final int which) {
        if (PermissionHelper.closedCallback != null) {
            PermissionHelper.closedCallback.onClosed(requestCode, true);
        }
        dialogInterface.dismiss();
    }

}
