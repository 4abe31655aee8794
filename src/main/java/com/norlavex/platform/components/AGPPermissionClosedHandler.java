/*
 * Permission-closed callback that AGPManager installs by default: when the storage permission
 * request ends, it finishes the game activity whatever the grant result.
 */
package com.norlavex.platform.components;

import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.utils.AGPConstants;

final class AGPPermissionClosedHandler implements OnAGPPermissionClosedCallback {

	@Override
	public final void onClosed(final int requestCode, final boolean isAllAuthorized) {
		if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
			AGPHelper.getInstance().finishGameActivity();
		}
	}
}
