/*
 * Receives a dialog click as the dialog and its button's which value.
 */
package com.norlavex.platform.interfaces;

import android.content.DialogInterface;

public interface AGPDialogCallBack {
    void dialogCallBack(DialogInterface dialog, int which);
}
