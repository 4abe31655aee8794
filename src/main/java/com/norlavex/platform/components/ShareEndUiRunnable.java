package com.norlavex.platform.components;

/**
 * Takes the SDK progress dialog down once the share has opened.
 */
final class ShareEndUiRunnable implements Runnable {

	ShareEndUiRunnable(ShareThread thread) {
	}

	@Override
	public final void run() {
		// With no progress dialog set, nothing happens.
		if (AGPManager.agpProgress != null) {
			AGPManager.agpProgress.dismiss();
		}
	}
}
