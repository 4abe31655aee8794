package com.norlavex.platform.components;

import android.os.Bundle;

import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSManager;

import java.io.File;

/**
 * Runs the share off the UI thread, because the image may first have to be written to storage; UI
 * start and end markers are posted back to the main thread.
 */
final class ShareThread extends Thread {

	private final Bundle extras;

	ShareThread(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public final void run() {
		AGPDebugUtil.printInfo("AGPManager -> openShare():executed");
		String title = extras.getString("contentTitle", "");
		String content = extras.getString("contentText", "");
		// Image and url default to null rather than empty.
		String image = extras.getString("contentImage", null);
		String url = extras.getString("contentUrl", null);

		AGPManager.getGameActivity().runOnUiThread(new ShareStartUiRunnable(this));

		// Not a local file: let the storage helper resolve it to one
		File file = new File(image == null ? "" : image);
		// A path that is not an existing regular file is handed to the storage helper, which
		// returns the path to use instead; a share without an image keeps none.
		if (image != null && (!file.exists() || !file.isFile())) {
			image = StorageUtil.saveBitmapAsPng(AGPManager.getGameActivity(),
					image);
		}

		// Shares are throttled: the flag is cleared by the interval timer while it runs, so a
		// second share within that window is dropped.
		if (AGPManager.isCanOperate) {
			AGPManager.operationIntervalTimer.start();
			if (AGPHelper.getInstance().isPurchaseEnabled()) {
				AGSManager.openShare(AGPManager.getGameActivity(), title,
						content, image, url);
				AGPManager.getGameActivity().runOnUiThread(new ShareEndUiRunnable(this));
			}
		}
	}
}
