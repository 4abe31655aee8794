package com.norlavex.platform.components;

import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;

final class PermissionActiveHandler implements OnAGPPermissionActiveCallback {
    
    @Override
    public final void onActive(int requestCode) {

        // request code of the permission check made during init
        if (requestCode == 32225) {

            AGPManager.continueInit();
        }
    }
}
