/*
 * Runs SDK start-up work off the UI thread. When Google services are available it first gives the
 * advertising id to the native layer. It then starts the network communication service and
 * registers a PolicyReceiver for the platform RECEIVER action. Last, it asks the native layer for
 * the policy in the configured locale. The receiver is kept in AGPManager.policyReceiver, where
 * PolicyReceiver finds it to unregister itself after a successful policy reply.
 */
package com.norlavex.platform.components;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norlavex.platform.natives.NativeManager;

final class InitSdkThread extends Thread {

	InitSdkThread() {
	}

	@Override
	public final void run() {
		// A failure fetching the advertising id is only printed; start-up continues without it.
		try {
			if (PermissionHelper.checkGoogleService(AGPManager
					.getGameActivity())) {
				NativeManager.setAdid(AdIdProvider.getAdvertisingIdInfo(
						AGPManager.getGameActivity()).getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(AGPManager.getGameActivity(),
				AGPNetworkCommunicationService.class);
		AGPManager.getGameActivity().startService(intent);

		// The receiver is registered before requestPolicy because the reply comes back as a
		// broadcast from the network loop.
		AGPManager.policyReceiver = new PolicyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norlavex.platform.RECEIVER");
		// From Android 13 a receiver registered at runtime is marked not exported, as the login
		// screens do.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AGPManager.getGameActivity().registerReceiver(
					AGPManager.policyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			AGPManager.getGameActivity().registerReceiver(
					AGPManager.policyReceiver, filter);
		}
		String locale = new StringBuilder().append(
				AGPHelper.getInstance().getPolicyConfig().getLocale()).toString();
		NativeManager.requestPolicy(locale);
		AGPLogger.logDebug("[AGPManager][initSDK():END]");
	}
}
