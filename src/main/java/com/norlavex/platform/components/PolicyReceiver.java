/*
 * Handles the network loop's state broadcasts during SDK start-up. States 0 and 2 are treated as a
 * lost connection. Any other state, e.g. 3, is read as a finished passport request, and only a
 * policy request is acted on. The policy URL is saved on success, and the server message is shown
 * on failure. The init listener is then told with code 0. Only a successful policy reply
 * unregisters this receiver, so after a failure or a lost connection it keeps handling later
 * broadcasts.
 */
package com.norlavex.platform.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.StorageUtil;

/**
 * Handles "com.norlavex.platform.RECEIVER" broadcasts sent by the network loop with a stateCode extra.
 */
final class PolicyReceiver extends BroadcastReceiver {

	PolicyReceiver() {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		AGPLogger.logDebug("[PolicyReceiver][onReceive():START]");
		String info = AGPManager.getGameActivity().getString(
				ResourceUtil.getStringId(AGPManager.getGameActivity(),
						"egls_agp_please_wait_init"));
		AGPDebugUtil.printInfo(info);
		// A broadcast without the extra reads as 0 and so takes the lost-connection branch.
		int stateCode = intent.getIntExtra("stateCode", 0);
		AGPDebugUtil.printInfo("stateCode = " + stateCode);
		if (stateCode != 2 && stateCode != 0) {
			int requestCode = NativeManager.getPassportRequestType();
			AGPDebugUtil.printInfo("requestCode = " + requestCode);
			// Replies to other request types are ignored: no toast, no stored URL and no listener
			// call.
			if (requestCode == RequestType.requestPolicy.ordinal()) {
				int resultCode = NativeManager.getPassportResponse();
				AGPDebugUtil.printInfo("resultCode = " + resultCode);
				if (resultCode == ResultCode.SUCCESS.ordinal()) {
					String successInfo = AGPManager.getGameActivity().getString(
							ResourceUtil.getStringId(AGPManager
									.getGameActivity(), "egls_agp_init_success"));
					AGPDebugUtil.printInfo(successInfo);
					// The URL from the native layer is persisted in the config store under
					// egls_agp_policy.
					String policyUrl = NativeManager.getPassportUrl();
					StorageUtil.putConfig(AGPManager.getGameActivity(),
							"egls_agp_policy", policyUrl);
				} else {
					String msg = NativeManager.getPassportMessage();
					Toast.makeText(AGPManager.getGameActivity(), msg,
							Toast.LENGTH_SHORT).show();
					String failInfo = AGPManager.getGameActivity().getString(
							ResourceUtil.getStringId(AGPManager
									.getGameActivity(), "egls_agp_init_fail"));
					AGPDebugUtil.printInfo(failInfo);
				}
				// Unregistering and clearing the shared field happen together, so the null check
				// stops a second success from unregistering again.
				if (resultCode == ResultCode.SUCCESS.ordinal()
						&& AGPManager.policyReceiver != null) {
					AGPManager.getGameActivity().unregisterReceiver(
							AGPManager.policyReceiver);
					AGPManager.policyReceiver = null;
				}
				// The listener receives 0 after both success and failure, along with the native
				// message; callers have to use that message to tell the outcomes apart.
				AGPHelper
						.getInstance()
						.getInitListener()
						.onInitSDK(0, NativeManager.getPassportMessage());
			}
		} else {
			Toast.makeText(
					AGPManager.getGameActivity(),
					AGPManager.getGameActivity().getString(
							ResourceUtil.getStringId(
									AGPManager.getGameActivity(),
									"egls_agp_lost_connection")),
					Toast.LENGTH_LONG).show();
			// The lost-connection path keeps the receiver registered and passes -2 only if a
			// listener is set.
			if (AGPHelper.getInstance().getInitListener() != null) {
				AGPHelper.getInstance().getInitListener()
						.onInitSDK(-2, NativeManager.getPassportMessage());
			}
		}
		AGPLogger.logDebug("[PolicyReceiver][onReceive():END]");
	}
}
