/*
 * Called with the permission's request code when it becomes active.
 */
package com.norlavex.platform.interfaces;

public interface OnAGPPermissionActiveCallback {
    void onActive(int requestCode);
}
