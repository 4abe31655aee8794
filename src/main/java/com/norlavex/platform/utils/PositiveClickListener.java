/*
 * Forwards a positive-button click, with its dialog and button index, to the wrapped
 * AGPDialogCallBack; a null callback makes the click do nothing here.
 */
package com.norlavex.platform.utils;

import android.content.DialogInterface;

import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	private final AGPDialogCallBack callBack;

	PositiveClickListener( AGPDialogCallBack callBack ) {
		this.callBack = callBack;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		if(null != callBack) {
			callBack.dialogCallBack( dialog, which );
		}
	}
}
