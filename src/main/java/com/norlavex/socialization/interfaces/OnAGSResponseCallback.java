package com.norlavex.socialization.interfaces;

/**
 * Answer of a request such as the Facebook friends list; data is the request's result or null.
 */
public interface OnAGSResponseCallback {
	/**
	 * Each request sets what code means; check data for null.
	 */
	void onResponse(int code, Object data);
}
