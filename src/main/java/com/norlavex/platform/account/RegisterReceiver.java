/*
 * Handles the platform broadcast that carries NativeManager's answer to each passport request
 * started from AGPRegisterActivity. The request type picks the step: a successful register or bind
 * starts a login, and a successful login starts an account query. A successful query after login
 * fills the player, saves it as the last player, tells the login listener and requests the overlay
 * permission. Failures dismiss the shared progress dialog, show NativeManager's message and, where
 * a listener is set, report the result code to it.
 */
package com.norlavex.platform.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.AGPConstants;

class RegisterReceiver extends BroadcastReceiver {
	/**
	 * Used for the success flags and the player object; toasts and the dialog go through the
	 * activity's static fields instead.
	 */
	final AGPRegisterActivity activity;

	RegisterReceiver(AGPRegisterActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		AGPLogger.logDebug("[RegisterReceiver][onReceive():START]");

		// A missing extra defaults to 0, which is handled the same as state 2: a lost-connection
		// toast and a dismissed dialog.
		int stateCode = intent.getIntExtra("stateCode", 0);

		AGPDebugUtil.printInfo("stateCode = " + stateCode);

		if (stateCode == 2 || stateCode == 0) {
			Toast.makeText(AGPRegisterActivity.me, AGPRegisterActivity.me.getString(ResourceUtil.getStringId(AGPRegisterActivity.me, "egls_agp_lost_connection")), Toast.LENGTH_SHORT).show();
			AGPRegisterActivity.agpProgress.dismiss();
			AGPLogger.logDebug("[RegisterReceiver][onReceive():END]");
			return;
		}

		// The answer carries no request id in the intent, so NativeManager is asked which request
		// type this response belongs to. Other types only reach the closing log line.
		int requestCode = NativeManager.getPassportRequestType();

		AGPDebugUtil.printInfo("requestCode = " + requestCode);

		if (requestCode == RequestType.registerMail.ordinal() || requestCode == RequestType.bindMail.ordinal()) {

			int resultCode = NativeManager.getPassportResponse();

			AGPDebugUtil.printInfo("resultCode = " + resultCode);

			// A result of 0 means success. The dialog is kept open because the login that follows
			// reports through this receiver too.
			if (resultCode == 0) {
				AGPDebugUtil.printInfo(AGPRegisterActivity.me.getString(ResourceUtil.getStringId(AGPRegisterActivity.me, "egls_agp_register_success")));

				activity.isRegisterSuccess = true;

				String account = PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(), activity.registerAGPPlayer.getEglsAccount());
				String password = PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(), activity.registerAGPPlayer.getUserPassword());

				NativeManager.login(account, password);
			} else {
				AGPRegisterActivity.agpProgress.dismiss();
				Toast.makeText(AGPRegisterActivity.me, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
			}

			// The register listener is told of both success and failure, with NativeManager's
			// message.
			if (AGPHelper.getInstance().getRegisterListener() != null) {
				AGPHelper.getInstance().getRegisterListener().onRegisterProcess(resultCode, NativeManager.getPassportMessage());
			}
		} else if (requestCode == RequestType.login.ordinal()) {

			int resultCode = NativeManager.getPassportResponse();

			AGPDebugUtil.printInfo("resultCode = " + resultCode);

			if (resultCode == 0) {
				AGPDebugUtil.printInfo(AGPRegisterActivity.me.getString(ResourceUtil.getStringId(AGPRegisterActivity.me, "egls_agp_login_success")));

				// Must be set before queryAccount, because the queryAccount branch checks it.
				activity.isLoginSuccess = true;

				NativeManager.queryAccount(NativeManager.getLoginToken());
			} else {
				AGPRegisterActivity.agpProgress.dismiss();
				Toast.makeText(AGPRegisterActivity.me, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == RequestType.queryAccount.ordinal()) {

			int resultCode = NativeManager.getPassportResponse();

			AGPDebugUtil.printInfo("resultCode = " + resultCode);

			if (resultCode == 0) {
				AGPDebugUtil.printInfo(AGPRegisterActivity.me.getString(ResourceUtil.getStringId(AGPRegisterActivity.me, "egls_agp_query_account_success")));

				// A successful query without a login from this screen goes down the failure path,
				// with null token and uid.
				if (activity.isLoginSuccess) {

					String token = NativeManager.getLoginToken();
					activity.registerAGPPlayer.setEglsToken(token);
					String accountId = NativeManager.getLoginPassportAccountId();
					activity.registerAGPPlayer.setEglsUid(accountId);
					String passportAccount = NativeManager.getLoginPassportAccount();
					activity.registerAGPPlayer.setUserAccount(passportAccount, true);
					activity.registerAGPPlayer.setAccountType(String.valueOf(AccountType.EGLS.ordinal()));

					// The passport message of this response is passed to the listener as the
					// nickname.
					String nickname = NativeManager.getPassportMessage();

					PlayerDatabase dbConn = new PlayerDatabase(AGPRegisterActivity.me);
					// Clears the last-player mark, marks this account as last, then stores the
					// full player record.
					dbConn.clearLast();
					dbConn.replaceLast(activity.registerAGPPlayer.getEglsAccount());
					dbConn.replacePlayer(activity.registerAGPPlayer);
					dbConn.close();

					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener().onLoginProcess(resultCode, token, accountId, nickname);
						// The overlay request, whose callbacks close the screen, is only made when
						// a login listener is set.
						activity.checkRunTimePermission(AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW);
					}
					AGPRegisterActivity.agpProgress.dismiss();
				} else {
					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener().onLoginProcess(resultCode, null, null, NativeManager.getPassportMessage());
					}
					Toast.makeText(AGPRegisterActivity.me, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
					AGPRegisterActivity.agpProgress.dismiss();
				}
			} else {
				if (AGPHelper.getInstance().getLoginListener() != null) {
					AGPHelper.getInstance().getLoginListener().onLoginProcess(resultCode, null, null, NativeManager.getPassportMessage());
				}
				Toast.makeText(AGPRegisterActivity.me, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
				AGPRegisterActivity.agpProgress.dismiss();
			}

		}

		AGPLogger.logDebug("[RegisterReceiver][onReceive():END]");

	}
}
