/*
 * Single-method callback that takes a permission request code and a popup-check flag.
 */
package com.norlavex.platform.interfaces;

public interface OnAGPPermissionClosedCallback {

    void onClosed(int requestCode, boolean popupCheck);
}
