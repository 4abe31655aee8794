/*
 * Turns each passport broadcast into the next step of the login flow for AGPAccountLoginActivity.
 * A stateCode of 0 or 2 is shown as a lost connection; 0 is also the default when the extra is
 * absent. Otherwise, the request type reported by NativeManager picks a branch. A successful
 * password, Google or Facebook login records the account type, sets the activity's flags and
 * starts an account query. The query reply then copies the passport data into the shared player
 * record, saves it as the last player in PlayerDatabase, reports success and requests the overlay
 * permission.
 */
package com.norlavex.platform.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.ResultCode;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.AGPConstants;

/**
 * The Class AccountLoginReceiver.
 */
class AccountLoginReceiver extends BroadcastReceiver {

    /** The activity. */
    final AGPAccountLoginActivity activity;

    /**
     * Instantiates a new account login receiver.
     * 
     * @param activity
     *            the activity
     */
    AccountLoginReceiver(AGPAccountLoginActivity activity) {
        // Keeps the activity so the package-visible player record, flags and callbacks can be
        // reached; the toasts and the dialog are reached through the activity's static fields
        // instead.
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        AGPLogger.logDebug("[AccountLoginReceiver][onReceive():START]");
        // A broadcast without stateCode reads as 0 and is treated like 2, as a lost connection.
        int stateCode = intent.getIntExtra("stateCode", 0);
        AGPDebugUtil.printInfo("stateCode = " + stateCode);
        if (stateCode == 2 || stateCode == 0) {
            // Dismissing the dialog here lets the player retry, because every request path shows
            // the dialog before sending.
            AGPAccountLoginActivity.agpProgress.dismiss();
            Toast.makeText(
                    AGPAccountLoginActivity.me,
                    AGPAccountLoginActivity.me.getString(ResourceUtil
                            .getStringId(AGPAccountLoginActivity.me,
                                    "egls_agp_lost_connection")),
                    Toast.LENGTH_LONG).show();
        } else {
            // The request type and response come from NativeManager, not from the intent, so they
            // describe the latest passport call.
            int requestCode = NativeManager.getPassportRequestType();
            AGPDebugUtil.printInfo("requestCode = " + requestCode);
            if (requestCode == RequestType.login.ordinal()) {
                int resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                // A response of 0 means success. The EGLS ordinal is stored as text for the
                // account type, and both flags are set before queryAccount so the query branch
                // saves the player and refreshes the last record.
                if (resultCode == 0) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_login_success")));
                    activity.accountLoginAgpPlayer
                            .setAccountType(String.valueOf(AccountType.EGLS.ordinal()));
                    activity.isLoginSuccess = true;
                    activity.isNeedRefreshLastData = true;
                    // This second round trip answers through this same receiver, in the
                    // queryAccount branch.
                    NativeManager.queryAccount(NativeManager.getLoginToken());
                } else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_token_failure")));
                    // LOGIN_FAIL leads to the re-login message for EGLS accounts; any other
                    // nonzero code is passed to callbackFail with the passport message.
                    activity.callbackReLogin(AccountType.EGLS.ordinal());
                } else {
                    activity.callbackFail(resultCode,
                            NativeManager.getPassportMessage());
                }
            } else if (requestCode == RequestType.loginThirdGoogle.ordinal()) {
                int resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                if (resultCode == 0) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_login_success")));
                    // Same as the password branch, except that the GooglePlus ordinal becomes the
                    // account type and a failure message names the Google account.
                    activity.accountLoginAgpPlayer
                            .setAccountType(String.valueOf(AccountType.GooglePlus.ordinal()));
                    activity.isLoginSuccess = true;
                    activity.isNeedRefreshLastData = true;
                    NativeManager.queryAccount(NativeManager.getLoginToken());
                } else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_token_failure")));
                    activity.callbackReLogin(AccountType.GooglePlus.ordinal());
                } else {
                    activity.callbackFail(resultCode,
                            NativeManager.getPassportMessage());
                }
            } else if (requestCode == RequestType.loginThirdFacebook.ordinal()) {
                int resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                if (resultCode == 0) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_login_success")));
                    // Facebook follows the same steps, so the only difference seen later is the
                    // stored account type.
                    activity.accountLoginAgpPlayer.setAccountType(String.valueOf(
                            AccountType.Facebook.ordinal()));
                    activity.isLoginSuccess = true;
                    activity.isNeedRefreshLastData = true;
                    NativeManager.queryAccount(NativeManager.getLoginToken());
                } else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_token_failure")));
                    activity.callbackReLogin(AccountType.Facebook.ordinal());
                } else {
                    activity.callbackFail(resultCode,
                            NativeManager.getPassportMessage());
                }
            } else if (requestCode == RequestType.queryAccount.ordinal()) {
                int resultCode = NativeManager.getPassportResponse();
                AGPDebugUtil.printInfo("resultCode = " + resultCode);
                if (resultCode == 0) {
                    AGPDebugUtil.printInfo(AGPAccountLoginActivity.me
                            .getString(ResourceUtil.getStringId(
                                    AGPAccountLoginActivity.me,
                                    "egls_agp_query_account_success")));
                    // isLoginSuccess is set only by the login branches, so a query reply with no
                    // successful login before it is reported through callbackFail with result code
                    // 0.
                    if (activity.isLoginSuccess) {
                        // update player info
                        String loginToken = NativeManager.getLoginToken();
                        activity.accountLoginAgpPlayer.setEglsToken(loginToken);
                        String loginUid = NativeManager
                                .getLoginPassportAccountId();
                        activity.accountLoginAgpPlayer.setEglsUid(loginUid);

                        String loginUserName = NativeManager
                                .getLoginPassportAccount();
                        // The passport's account name goes into the user account, while the EGLS
                        // account takes currentUserAccount from the activity, which is what was
                        // typed or passed in the intent.
                        activity.accountLoginAgpPlayer.setUserAccount(loginUserName, true);
                        activity.accountLoginAgpPlayer
                                .setEglsAccount(activity.currentUserAccount, true);
                        activity.accountLoginAgpPlayer.setExtra1(NativeManager
                                .getAccountMobile());
                        activity.accountLoginAgpPlayer.setExtra2(NativeManager
                                .getAccountMail());

                        // Update player in database
                        PlayerDatabase database = new PlayerDatabase(
                                AGPAccountLoginActivity.me);
                        // After any login branch the flag is true, so clearLast runs and any row
                        // whose egls_account matches is deleted before replacePlayer writes the
                        // new record.
                        if (activity.isNeedRefreshLastData) {
                            database.clearLast();
                            database.deletePlayer("egls_account", activity.accountLoginAgpPlayer
                                    .getEglsAccount());
                        }
                        database.replacePlayer(activity.accountLoginAgpPlayer);
                        // Marking this account as last is what makes hasLastData true, so the
                        // activity's return and back keys then go to AGPAlreadyLoginActivity.
                        database.replaceLast(activity.accountLoginAgpPlayer.getEglsAccount());
                        database.close();

                        // Callback success
                        activity.callbackSuccess(resultCode, loginToken,
                                loginUid,
                                activity.accountLoginAgpPlayer.getEglsAccount(),
                                activity.accountLoginAgpPlayer.getAccountType());
                        // The overlay request runs after success is reported; the activity's
                        // callbacks store the answer and close the screens.
                        activity.checkRunTimePermission(AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW);
                    } else {
                        // Callback fail
                        activity.callbackFail(resultCode,
                                NativeManager.getPassportMessage());
                    }
                } else {
                    // A nonzero query response fails the login even after a successful login step.
                    activity.callbackFail(resultCode,
                            NativeManager.getPassportMessage());
                }
            }
        }
        AGPLogger.logDebug("[AccountLoginReceiver][onReceive():END]");
    }
}
