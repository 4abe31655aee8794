/*
 * Handles the com.norlavex.platform.RECEIVER broadcast that reports the outcome of a Google or
 * Facebook bind started by AGPBindAccountActivity. It reads a state code from the intent, then
 * pulls the request type, result code and message from NativeManager. From these it updates the
 * activity's bindThirdSuccess flag, its progress dialog and the AGPHelper SDK-initialized flag. On
 * success it copies the last stored player's EGLS login data into the activity's bind player,
 * rewrites the player database around that account, and finishes the activity.
 */
package com.norlavex.platform.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.ResultCode;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;

class BindAccountReceiver extends BroadcastReceiver {

    /**
     * The activity whose fields this receiver updates; it is fixed by the constructor.
     */
    final AGPBindAccountActivity activity;

    BindAccountReceiver(final AGPBindAccountActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AGPLogger.logDebug("[BindAccountReceiver][onReceive():START]");
        // A missing stateCode defaults to 0, which leads to the lost-connection branch.
        int stateCode = intent.getIntExtra("stateCode", 0);
        AGPDebugUtil.printInfo("stateCode = " + stateCode);
        int requestCode;
        int resultCode;
        int accountType = 0;
        String message;
        // State codes 0 and 2 both lead to the lost-connection branch at the end. Every other
        // value is handled as a completed request.
        if (stateCode != 2 && stateCode != 0) {
            // A request type other than bindThirdGoogle or bindThirdFacebook matches neither
            // branch below. It changes nothing unless bindThirdSuccess is already true.
            requestCode = NativeManager.getPassportRequestType();
            AGPDebugUtil.printInfo("requestCode = " + requestCode);

            if (requestCode == RequestType.bindThirdGoogle.ordinal()) {
                /*
                 * 绑定google+帐号逻辑
                 */
                resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                accountType = AccountType.GooglePlus.ordinal();
                if (resultCode == ResultCode.SUCCESS.ordinal()) { // 成功
                    // The success message only goes to the debug output. The toast shown later
                    // uses NativeManager's passport message.
                    message = AGPBindAccountActivity.me.getString(ResourceUtil.getStringId(AGPBindAccountActivity.me, "egls_agp_bind_success"));
                    AGPDebugUtil.printInfo(message);

                    activity.bindThirdSuccess = true;
                    // After a successful bind the flag is cleared; failures below set it true
                    // again, so the next bind attempt is passed isNeedLogout true.
                    AGPHelper.getInstance().setSdkInitialized(false);
                } else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) { // token过期
                    activity.bindThirdSuccess = false;
                    AGPHelper.getInstance().setSdkInitialized(true);
                    // callbackReLogin shows the expired-token toast and also dismisses the
                    // progress dialog.
                    activity.callbackReLogin(accountType);
                } else if (resultCode == ResultCode.ACCOUNT_REPEAT.ordinal()) { // 失败
                    activity.bindThirdSuccess = false;
                    AGPHelper.getInstance().setSdkInitialized(true);
                    activity.agpProgress.dismiss();
                    message = activity.getString(ResourceUtil.getStringId(AGPBindAccountActivity.me, "egls_agp_bind_google_already_warning"));
                    Toast.makeText(AGPBindAccountActivity.me, message, Toast.LENGTH_LONG).show();
                } else {
                    // Other results leave the SDK-initialized flag unchanged and show the server's
                    // message.
                    activity.bindThirdSuccess = false;
                    activity.agpProgress.dismiss();
                    // 提示消息
                    message = NativeManager.getPassportMessage();
                    Toast.makeText(AGPBindAccountActivity.me, message, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == RequestType.bindThirdFacebook.ordinal()) {
                /*
                 * 绑定facebook帐号逻辑
                 */
                resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                // Mirrors the Google branch, using the Facebook account type and the Facebook
                // duplicate warning.
                accountType = AccountType.Facebook.ordinal();
                if (resultCode == ResultCode.SUCCESS.ordinal()) { // 成功

                    message = AGPBindAccountActivity.me.getString(ResourceUtil.getStringId(AGPBindAccountActivity.me, "egls_agp_bind_success"));
                    AGPDebugUtil.printInfo(message);

                    activity.bindThirdSuccess = true;
                    AGPHelper.getInstance().setSdkInitialized(false);
                } else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) { // token过期
                    activity.bindThirdSuccess = false;
                    AGPHelper.getInstance().setSdkInitialized(true);
                    activity.callbackReLogin(accountType);
                } else if (resultCode == ResultCode.ACCOUNT_REPEAT.ordinal()) { // 失败
                    activity.bindThirdSuccess = false;
                    AGPHelper.getInstance().setSdkInitialized(true);
                    activity.agpProgress.dismiss();
                    message = activity.getString(ResourceUtil.getStringId(AGPBindAccountActivity.me, "egls_agp_bind_facebook_already_warning"));
                    Toast.makeText(AGPBindAccountActivity.me, message, Toast.LENGTH_LONG).show();
                } else {
                    activity.bindThirdSuccess = false;
                    activity.agpProgress.dismiss();
                    // 提示消息
                    message = NativeManager.getPassportMessage();
                    Toast.makeText(AGPBindAccountActivity.me, message, Toast.LENGTH_SHORT).show();
                }
            }

            // Example: a Facebook SUCCESS sets accountType to the Facebook ordinal, which is
            // stored as a string on the player below.
            if (activity.bindThirdSuccess) {
                PlayerDatabase playerDatabase = new PlayerDatabase(AGPBindAccountActivity.me);
                Cursor cursor = playerDatabase.queryPlayerWithLast();
                // If no last player row exists, the database is left unchanged, but the toast and
                // finish below still run.
                if (cursor != null && cursor.moveToFirst()) {
                    activity.bindFreeAccountAGPPlayer.setAccountType(accountType + "");
                    String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
                    activity.bindFreeAccountAGPPlayer.setLoginType(loginType);

                    String eglsAccount = cursor.getString(cursor.getColumnIndex("egls_account"));
                    activity.bindFreeAccountAGPPlayer.setEglsAccount(eglsAccount, false);

                    String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
                    activity.bindFreeAccountAGPPlayer.setEglsUid(eglsUid);

                    String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
                    activity.bindFreeAccountAGPPlayer.setEglsToken(eglsToken);

                    // The last marker is cleared and then set to this account. The old row for the
                    // same egls_account is deleted before the updated player is written back.
                    playerDatabase.clearLast();
                    playerDatabase.replaceLast(eglsAccount);

                    playerDatabase.deletePlayer("egls_account", activity.bindFreeAccountAGPPlayer.getEglsAccount());
                    playerDatabase.replacePlayer(activity.bindFreeAccountAGPPlayer);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The cursor and the database are both closed before the UI work.
                playerDatabase.close();

                activity.agpProgress.dismiss();
                Toast.makeText(AGPBindAccountActivity.me, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
                // Finishing the activity leads to its onDestroy, which unregisters this receiver.
                activity.finish();

            }
        } else {
            // 网络出问题了
            activity.agpProgress.dismiss();
            // 提示消息
            message = activity.getString(ResourceUtil.getStringId(AGPBindAccountActivity.me, "egls_agp_lost_connection"));
            Toast.makeText(AGPBindAccountActivity.me, message, Toast.LENGTH_LONG).show();
        }
        AGPLogger.logDebug("[BindAccountReceiver][onReceive():END]");
    }

}
