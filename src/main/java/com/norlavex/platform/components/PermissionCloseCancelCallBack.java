/*
 * Dialog action that reports the permission as closed with false for its request code, then
 * dismisses. showPermissionWarning passes it right after the confirm text; with no closed callback
 * registered, it only dismisses.
 */
package com.norlavex.platform.components;

import android.content.DialogInterface;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class PermissionCloseCancelCallBack implements AGPDialogCallBack {

    private final int requestCode;

    PermissionCloseCancelCallBack(final int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public final void dialogCallBack(final DialogInterface dialogInterface, final int which) {
        if (PermissionHelper.closedCallback != null) {
            PermissionHelper.closedCallback.onClosed(requestCode, false);
        }
        dialogInterface.dismiss();
    }

}
