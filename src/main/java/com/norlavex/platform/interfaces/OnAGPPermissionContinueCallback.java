/*
 * Called with a request code to let the permission flow continue.
 */
package com.norlavex.platform.interfaces;

public interface OnAGPPermissionContinueCallback {
    void onContinue(int requestCode);
}
