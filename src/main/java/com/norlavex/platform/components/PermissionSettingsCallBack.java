package com.norlavex.platform.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

/**
 * Opens the system screen where the player allows drawing over other apps; the screen's
 * onActivityResult then hands the request code to PermissionHelper.checkOverlayPermission.
 */
final class PermissionSettingsCallBack implements AGPDialogCallBack {

    private final Activity activity;
    private final int requestCode;

    PermissionSettingsCallBack(final Activity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void dialogCallBack(final DialogInterface dialogInterface, final int which) {
        // The explaining dialog closes before the settings screen opens.
        dialogInterface.dismiss();
        // The package URI opens this app's own entry in the overlay settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        // The same requestCode comes back in onActivityResult when the player returns.
        activity.startActivityForResult(intent, requestCode);
    }

}
