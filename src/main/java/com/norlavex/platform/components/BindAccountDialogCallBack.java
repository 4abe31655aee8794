/*
 * Dialog button handler that opens the registration screen in bind mode and then dismisses the
 * dialog. Bind mode is requested by passing the Bind ordinal as the operationCode extra.
 */
package com.norlavex.platform.components;

import android.content.DialogInterface;
import android.content.Intent;

import com.norlavex.platform.account.AGPRegisterActivity;
import com.norlavex.platform.interfaces.AGPDialogCallBack;

final class BindAccountDialogCallBack implements AGPDialogCallBack {

	@Override
	public final void dialogCallBack(DialogInterface dialog, int which) {
		int eventType = EventType.Bind.ordinal();
		Intent i = new Intent(AGPManager.getGameActivity(),
				AGPRegisterActivity.class);
		i.putExtra("operationCode", eventType);
		AGPManager.getGameActivity().startActivity(i);
		dialog.dismiss();
	}
}
