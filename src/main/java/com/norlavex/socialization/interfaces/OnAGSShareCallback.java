package com.norlavex.socialization.interfaces;

/**
 * Share result of a channel: requestCode is the channel id (AGSGlobal.TYPE_SHARE_*), resultCode and
 * msg are the channel's own answer.
 */
public interface OnAGSShareCallback {
	/**
	 * For LINE, resultCode 0 means opened and 2 an error.
	 */
	void onShare(int requestCode, int resultCode, String msg);
}
