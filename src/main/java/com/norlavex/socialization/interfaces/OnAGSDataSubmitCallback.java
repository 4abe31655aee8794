package com.norlavex.socialization.interfaces;

import android.content.ContentValues;

/**
 * Progress of a purchase submit: operationCode is an AGSGlobal.AGSOperationCode ordinal, values the
 * stored purchase row or null.
 */
public interface OnAGSDataSubmitCallback {
	/**
	 * values is null when only the outcome is reported, as in MyCardService.
	 */
	void onDataSubmit(int operationCode, ContentValues values);
}
