package com.norlavex.platform.components;

/**
 * Shows the SDK progress dialog while the share is prepared.
 */
final class ShareStartUiRunnable implements Runnable {

	ShareStartUiRunnable(ShareThread thread) {
	}

	@Override
	public final void run() {
		// With no progress dialog set, nothing happens.
		if (AGPManager.agpProgress != null) {
			AGPManager.agpProgress.show();
		}
	}
}
