/*
 * Writes a message's what value as a percentage into the latest progress label, e.g. 42 becomes
 * "42%". If no dialog has been shown, it does nothing.
 */
package com.norlavex.platform.components;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		if (ProgressDialog.progressText != null) {
			ProgressDialog.progressText.setText(new StringBuilder().append(
					msg.what).append("%"));
		}
	}
}
