/*
 * Resumes SDK setup through AGPManager.continueInit when the active callback arrives for the
 * storage-write permission request; any other request code is ignored.
 */
package com.norlavex.platform.components;

import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.utils.AGPConstants;

final class PermissionActiveHandler implements OnAGPPermissionActiveCallback {
    
    @Override
    public final void onActive(int requestCode) {

        // request code of the permission check made during init
        if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {

            AGPManager.continueInit();
        }
    }
}
