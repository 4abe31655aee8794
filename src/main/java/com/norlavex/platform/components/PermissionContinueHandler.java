/*
 * Answers the continue callback for the storage-write permission by having AGPManager check that
 * runtime permission again with the same code; other codes do nothing.
 */
package com.norlavex.platform.components;

import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.utils.AGPConstants;

final class PermissionContinueHandler implements OnAGPPermissionContinueCallback {
    
    @Override
    public final void onContinue(int requestCode) {

        // request code of the permission check made during init
        if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {

            AGPManager.checkRunTimePermission(requestCode);
        }
    }
}
