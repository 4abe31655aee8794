package com.norlavex.platform.components;

import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;

final class PermissionContinueHandler implements OnAGPPermissionContinueCallback {
    
    @Override
    public final void onContinue(int requestCode) {

        // request code of the permission check made during init
        if (requestCode == 32225) {

            AGPManager.checkRunTimePermission(requestCode);
        }
    }
}
