/*
 * Shows the returning-player login screen or, when the intent asks for auto-login, logs the last
 * stored player in without inflating any layout. A login starts from one of three player slots:
 * the last stored player, a player picked from the stored-account list, or a fresh other-account
 * player. The flags isOtherAlreadyLoginPlayer and isOtherAccountPlayer record which slot the next
 * reply belongs to. Requests go out through NativeManager, and replies come back as broadcasts to
 * AlreadyLoginReceiver, which reads the request type and result from NativeManager. A successful
 * login triggers queryAccount, whose reply writes the player to PlayerDatabase, reports success to
 * the login listener and then requests the overlay permission, whose active or closed callback
 * closes the activity.
 */
package com.norlavex.platform.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPIgawHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.AccountListAdapter;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.EventType;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.ResultCode;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.facebook.FacebookException;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.norlavex.platform.utils.AGPConstants;

/**
 * Serves as its own click listener and as the item listener for the stored-account list, so
 * onClick and onItemClick dispatch by comparing view ids with the cached *Id fields.
 */
public class AGPAlreadyLoginActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static, so it outlives this activity. Any LOGIN_FAIL reply sets it true and any successful
	 * login reply sets it false, and the social sign-in paths read it to choose isNeedLogout.
	 */
	static boolean isLoginFailed = false;

	/**
	 * Holds the most recently initialized instance, set in initData. The receiver uses it as the
	 * Context for toasts, strings and intents.
	 */
	static Activity me = null;
	/**
	 * Created in initData and dismissed by the lost-connection path, callbackFail, callbackReLogin
	 * and callbackSuccess, so initData must run before any login request or reply.
	 */
	static ProgressDialog agpProgress = null;

	/**
	 * Created and registered in initData, and unregistered in onDestroy.
	 */
	private AlreadyLoginReceiver alreadyLoginReceiver;

	/**
	 * Filled from the last-login row in setFirstAlreadyLoginAGPPlayer. A reply is applied to this
	 * slot whenever the two slot flags do not single out another one.
	 */
	AGPFreeAccountPlayer firstAlreadyLoginAGPPlayer = null;
	/**
	 * Rebuilt in onItemClick from the chosen list entry, and used when isOtherAlreadyLoginPlayer
	 * is set.
	 */
	AGPFreeAccountPlayer otherAlreadyLoginAGPPlayer = null;
	/**
	 * Replaced with a new player by the free KR button and by every call to loginGooglePlus or
	 * loginFacebook. Used when isOtherAccountPlayer is set.
	 */
	AGPFreeAccountPlayer otherAccountAGPPlayer = null;

	/**
	 * Set true by a successful login reply. The queryAccount branch stores and reports the player
	 * only while it is true.
	 */
	boolean isLoginSuccess = false;
	/**
	 * Slot selectors set by each entry point before a request is sent. The receiver tests each one
	 * together with the other being false, so both false or both true routes the reply to
	 * firstAlreadyLoginAGPPlayer.
	 */
	boolean isOtherAlreadyLoginPlayer = false;
	boolean isOtherAccountPlayer = false;
	/**
	 * Set on every successful login reply. While it is true, the queryAccount branch clears the
	 * last-login marker and points it at the account it just stored.
	 */
	boolean isNeedRefreshLastData = false;

	/**
	 * Region ordinal from the policy config, read at the end of initData and -1 before that. It is
	 * compared with Region.kr.ordinal() to pick the Korean layout and the Korean close, back and
	 * sign-out rules.
	 */
	private int passportPolicy = -1;

	/**
	 * Raw list of maps, one for each stored player other than the last-login one, built by
	 * initListParams. It is handed to AccountListAdapter, and onItemClick reads entries back by
	 * position using the same keys.
	 */
	private List otherLastLoginUserList;

	private Button btnAlreadyLoginEnter, btnAlreadyLoginClose,
			btnAlreadyLoginRegister, btnAlreadyLoginOtherAccount, btnAlreadyLoginFreeKR;
	/**
	 * Resolved by resource name in initViews. btnAlreadyLoginFreeKRId is only looked up under the
	 * Korean policy and otherwise keeps its default 0.
	 */
	private int btnAlreadyLoginEnterId, btnAlreadyLoginCloseId,
			btnAlreadyLoginRegisterId, btnAlreadyLoginOtherAccountId, btnAlreadyLoginFreeKRId;

	/**
	 * Container rows whose visibility is toggled. None of them gets a click listener.
	 */
	private LinearLayout llAlreadyLoginGooglePlus, llAlreadyLoginFacebook,
			llAlreadyLoginEnter, llAlreadyLoginOtherAccount;
	private int llAlreadyLoginGooglePlusId, llAlreadyLoginFacebookId,
			llAlreadyLoginEnterId, llAlreadyLoginOtherAccountId;

	/**
	 * Image buttons for the dropdown toggle and the three login kinds, each wired to onClick in
	 * initViews.
	 */
	private ImageButton ibAlreadyLoginDropDown, ibAlreadyLoginEGLS,
			ibAlreadyLoginGooglePlus, ibAlreadyLoginFacebook;

	private int ibAlreadyLoginDropDownId, ibAlreadyLoginEGLSId,
			ibAlreadyLoginGooglePlusId, ibAlreadyLoginFacebookId;

	/**
	 * Header icon and text for the last-login player. Both toggle the account list when clicked.
	 */
	private ImageView ivAlreadyLoginFirstIcon;
	private int ivAlreadyLoginFirstIconId;
	private TextView tvAlreadyLoginFirstAccount;
	private int tvAlreadyLoginFirstAccountId;
	/**
	 * List of the other stored players, shown and hidden by the dropdown toggle.
	 */
	private ListView lvAlreadyLoginAccount;
	private int lvAlreadyLoginAccountId;

	/** Handles the passport responses broadcast by the native layer. */
	private class AlreadyLoginReceiver extends BroadcastReceiver {
		/**
		 * Owning instance, used to reach its slot fields, flags and callback methods from the
		 * receiver.
		 */
		final AGPAlreadyLoginActivity activity;

		AlreadyLoginReceiver(AGPAlreadyLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			AGPLogger.logDebug("[AlreadyLoginReceiver][onReceive():START]");

			// A missing stateCode extra reads as 0, so such an intent takes the lost-connection
			// path below.
			int stateCode = intent.getIntExtra("stateCode", 0);

			AGPDebugUtil.printInfo("stateCode = " + stateCode);

			// A stateCode of 0 or 2 only dismisses the progress dialog and shows the
			// lost-connection toast. No passport reply is read in that case.
			if ((stateCode == 2) || (stateCode == 0)) {
				agpProgress.dismiss();
				Toast.makeText(
						me,
						activity.getString(ResourceUtil.getStringId(me,
								"egls_agp_lost_connection")), Toast.LENGTH_LONG)
						.show();
			} else
			{
				// The broadcast carries only stateCode. Which request it answers, the result code
				// and the message are all read back from NativeManager, and each branch matches
				// one RequestType ordinal.
				int requestCode = NativeManager.getPassportRequestType();
				AGPDebugUtil.printInfo("requestCode = " + requestCode);

				// Stays -1 when requestCode matches no branch, and then nothing else happens for
				// this broadcast.
				int resultCode = -1;
				// Quick-login reply. Result 0 is success, LOGIN_FAIL goes to callbackReLogin as a
				// token failure, and every other code goes to callbackFail with the passport
				// message.
				if (requestCode == RequestType.loginQuick.ordinal()) {
					resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						isLoginFailed = false;
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;

						// On a successful login the SDK flag is cleared before queryAccount is
						// called. The flow counts as finished only when the queryAccount reply
						// arrives, and onCreate and the social sign-in paths read this flag to
						// decide between auto-login and signing out first.
						AGPHelper.getInstance().setSdkInitialized(false);

						// Only the other two slots get their type rewritten.
						// firstAlreadyLoginAGPPlayer keeps the type it was loaded with from the
						// database.
						if (activity.isOtherAlreadyLoginPlayer) {
							activity.otherAlreadyLoginAGPPlayer.setAccountType(String.valueOf(AccountType.Quick.ordinal()));
						}

						if (activity.isOtherAccountPlayer) {
							activity.otherAccountAGPPlayer.setAccountType(String.valueOf(AccountType.Quick.ordinal()));
						}

						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_login_success")));

						// Success is not reported here. The answer to this query arrives as a
						// second broadcast, handled by the queryAccount branch.
						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
						// isLoginFailed is static, so it outlives this activity. The next instance
						// passes it as the isNeedLogout argument to the Google and Facebook sign-in
						// calls after a token failure.
						isLoginFailed = true;
						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.Quick.ordinal());
					} else {
						activity.isLoginSuccess = false;
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}

				} else  if (requestCode == RequestType.login.ordinal()) {
					resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						isLoginFailed = false;
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;

						AGPHelper.getInstance().setSdkInitialized(false);

						if (activity.isOtherAlreadyLoginPlayer) {
							activity.otherAlreadyLoginAGPPlayer.setAccountType(String.valueOf(AccountType.EGLS.ordinal()));
						}
						if (activity.isOtherAccountPlayer) {
							activity.otherAccountAGPPlayer.setAccountType(String.valueOf(AccountType.EGLS.ordinal()));
						}

						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_login_success")));

						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
						isLoginFailed = true;
						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.EGLS.ordinal());
					} else if (resultCode == ResultCode.AUTHENTICATION_FAIL.ordinal()) {
						Toast.makeText(
								me,
								me.getString(ResourceUtil.getStringId(me,
										"egls_agp_modify_password_relog_in")),
								Toast.LENGTH_SHORT).show();

						Bundle extras = new Bundle();
						extras.putString("from", "already");
						extras.putBoolean("isOtherAccount", false);

						// Slot selection here follows the same flag rule as the queryAccount
						// branch: with neither flag set, the first player's values are used.
						if ((!activity.isOtherAlreadyLoginPlayer)
								&& (!activity.isOtherAccountPlayer)) {
							extras.putString("accountType", activity.firstAlreadyLoginAGPPlayer.getAccountType());
							extras.putString("userAccount", activity.firstAlreadyLoginAGPPlayer.getUserAccount());
						} else if (activity.isOtherAlreadyLoginPlayer) {
							extras.putString("accountType", activity.otherAlreadyLoginAGPPlayer.getAccountType());
							extras.putString("userAccount", activity.otherAlreadyLoginAGPPlayer.getUserAccount());
						} else if (activity.isOtherAccountPlayer) {
							extras.putString("accountType", activity.otherAccountAGPPlayer.getAccountType());
							extras.putString("userAccount", activity.otherAccountAGPPlayer.getUserAccount());
						}

						Intent accountLoginIntent = new Intent(me,
								AGPAccountLoginActivity.class);
						accountLoginIntent.putExtras(extras);
						activity.startActivity(accountLoginIntent);
						activity.finish();
					} else {
						activity.isLoginSuccess = false;
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}

				} else  if (requestCode == RequestType.loginThirdGoogle.ordinal()) {
					resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						isLoginFailed = false;
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;

						AGPHelper.getInstance().setSdkInitialized(false);

						if (activity.isOtherAlreadyLoginPlayer) {
							activity.otherAlreadyLoginAGPPlayer.setAccountType(String.valueOf(AccountType.GooglePlus.ordinal()));
						}

						if (activity.isOtherAccountPlayer) {
							activity.otherAccountAGPPlayer.setAccountType(String.valueOf(AccountType.GooglePlus.ordinal()));
						}

						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_login_success")));

						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
						isLoginFailed = true;
						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.GooglePlus.ordinal());
					} else {
						activity.isLoginSuccess = false;
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}

				} else  if (requestCode == RequestType.loginThirdFacebook.ordinal()) {
					resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						isLoginFailed = false;
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;

						AGPHelper.getInstance().setSdkInitialized(false);

						if (activity.isOtherAlreadyLoginPlayer) {
							activity.otherAlreadyLoginAGPPlayer.setAccountType(String.valueOf(AccountType.Facebook.ordinal()));
						}

						if (activity.isOtherAccountPlayer) {
							activity.otherAccountAGPPlayer.setAccountType(String.valueOf(AccountType.Facebook.ordinal()));
						}

						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_login_success")));

						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL.ordinal()) {
						isLoginFailed = true;
						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me, "egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.Facebook.ordinal());
					} else {
						activity.isLoginSuccess = false;
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}

				} else  if (requestCode == RequestType.queryAccount.ordinal()) {
					// These stay empty unless isLoginSuccess is true. In that case they are filled
					// from NativeManager.
					String eglsAccount = "";
					String eglsToken = "";
					String passportAccountId = "";
					resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						AGPDebugUtil.printInfo(me.getString(ResourceUtil
								.getStringId(me,
										"egls_agp_query_account_success")));
						// A successful query reply with no successful login before it in this
						// instance is only logged: nothing is stored, reported or asked for.
						if (activity.isLoginSuccess) {
							eglsToken = NativeManager.getLoginToken();

							passportAccountId = NativeManager.getLoginPassportAccountId();
							AGPLogger.logDebug("[onReceive():eglsUid = "
									+ passportAccountId + "]");

							eglsAccount = NativeManager.getLoginPassportAccount();
							AGPLogger.logDebug("[onReceive():eglsAccount = "
									+ eglsAccount + "]");

							// Token, uid and passport account from this login overwrite the slot's
							// saved values, and extra1 and extra2 take the mobile number and mail
							// from the query. setEglsAccount gets true here, while database loads
							// in this class pass false.
							if ((activity.isOtherAlreadyLoginPlayer)
									&& (!activity.isOtherAccountPlayer)) {
								activity.otherAlreadyLoginAGPPlayer.setEglsToken(eglsToken);
								activity.otherAlreadyLoginAGPPlayer.setEglsUid(passportAccountId);
								activity.otherAlreadyLoginAGPPlayer.setEglsAccount(eglsAccount, true);
								activity.otherAlreadyLoginAGPPlayer.setExtra1(NativeManager.getAccountMobile());
								activity.otherAlreadyLoginAGPPlayer.setExtra2(NativeManager.getAccountMail());

								PlayerDatabase playerDatabase = new PlayerDatabase(
										me);

								// Moves the last-login marker to this player, so the next launch
								// loads it as firstAlreadyLoginAGPPlayer.
								if (activity.isNeedRefreshLastData) {
									playerDatabase.clearLast();
									playerDatabase.replaceLast(activity.otherAlreadyLoginAGPPlayer.getEglsAccount());
								}

								// For GooglePlus or Facebook slots, deletePlayer is given the
								// account_type column and this slot's type before replacePlayer
								// writes the slot.
								if ((activity.otherAlreadyLoginAGPPlayer.getAccountType()
										.equals(String.valueOf(AccountType.GooglePlus.ordinal())))
										|| (activity.otherAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.Facebook.ordinal())))) {
									playerDatabase.deletePlayer("account_type", activity.otherAlreadyLoginAGPPlayer.getAccountType());
								}

								playerDatabase.replacePlayer(activity.otherAlreadyLoginAGPPlayer);
								playerDatabase.close();

								// The slot's account type goes to callbackSuccess as the last
								// argument, which reports it as msg.
								activity.callbackSuccess(resultCode, activity.otherAlreadyLoginAGPPlayer.getEglsToken(), activity.otherAlreadyLoginAGPPlayer.getEglsUid(), activity.otherAlreadyLoginAGPPlayer.getEglsAccount(), activity.otherAlreadyLoginAGPPlayer.getAccountType());
							} else if ((activity.isOtherAccountPlayer) && (!activity.isOtherAlreadyLoginPlayer)) {
								activity.otherAccountAGPPlayer.setEglsToken(eglsToken);
								activity.otherAccountAGPPlayer.setEglsUid(passportAccountId);
								activity.otherAccountAGPPlayer.setEglsAccount(eglsAccount, true);
								activity.otherAccountAGPPlayer.setExtra1(NativeManager.getAccountMobile());
								activity.otherAccountAGPPlayer.setExtra2(NativeManager.getAccountMail());

								PlayerDatabase playerDatabase = new PlayerDatabase(
										me);

								if (activity.isNeedRefreshLastData) {
									playerDatabase.clearLast();
									playerDatabase.replaceLast(activity.otherAccountAGPPlayer.getEglsAccount());
								}

								// Same per-type deletePlayer call as the other stored-account
								// slot, applied before the new social player is written.
								if ((activity.otherAccountAGPPlayer.getAccountType()
										.equals(String.valueOf(AccountType.GooglePlus.ordinal())))
										|| (activity.otherAccountAGPPlayer.getAccountType().equals(String.valueOf(AccountType.Facebook.ordinal())))) {
									playerDatabase.deletePlayer("account_type", activity.otherAccountAGPPlayer.getAccountType());
								}

								playerDatabase.replacePlayer(activity.otherAccountAGPPlayer);
								playerDatabase.close();

								activity.callbackSuccess(resultCode, activity.otherAccountAGPPlayer.getEglsToken(), activity.otherAccountAGPPlayer.getEglsUid(), activity.otherAccountAGPPlayer.getEglsAccount(), activity.otherAccountAGPPlayer.getAccountType());
							} else {
								// The first-player branch sets the same fields but does not call
								// deletePlayer before replacePlayer.
								activity.firstAlreadyLoginAGPPlayer.setEglsUid(passportAccountId);
								activity.firstAlreadyLoginAGPPlayer.setEglsToken(eglsToken);
								activity.firstAlreadyLoginAGPPlayer.setEglsAccount(eglsAccount, true);
								activity.firstAlreadyLoginAGPPlayer.setExtra1(NativeManager.getAccountMobile());
								activity.firstAlreadyLoginAGPPlayer.setExtra2(NativeManager.getAccountMail());

								PlayerDatabase playerDatabase = new PlayerDatabase(
										me);

								if (activity.isNeedRefreshLastData) {
									playerDatabase.clearLast();
									playerDatabase.replaceLast(activity.firstAlreadyLoginAGPPlayer.getEglsAccount());
								}

								playerDatabase
										.replacePlayer(activity.firstAlreadyLoginAGPPlayer);
								playerDatabase.close();

								activity.callbackSuccess(
										resultCode,
										activity.firstAlreadyLoginAGPPlayer.getEglsToken(),
										activity.firstAlreadyLoginAGPPlayer.getEglsUid(),
										activity.firstAlreadyLoginAGPPlayer.getEglsAccount(),
										activity.firstAlreadyLoginAGPPlayer.getAccountType());
							}

							// Called only after success has been reported. On this path, the
							// permission callbacks are what finish the activity.
							activity.checkRunTimePermission(AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW);
						}

					} else {
						// A failed account query goes to callbackFail even though the login before
						// it succeeded.
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}

				}

			}

			AGPLogger.logDebug("[AlreadyLoginReceiver][onReceive():END]");
		}
	}

	/**
	 * Reports a failure to the login listener with null token and uid and the passport message,
	 * then dismisses the progress dialog. It closes the activity only in auto-login mode, where no
	 * layout exists. Otherwise the screen stays open for another try.
	 */
	final void callbackFail(int resultCode, String msg) {
		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper
					.getInstance()
					.getLoginListener()
					.onLoginProcess(resultCode, null, null, msg);
		}

		agpProgress.dismiss();

		if (AGPHelper.getInstance().isEglsAutoLogin()) {
			finish();
		}
	}

	/**
	 * Builds a token-failure toast from three string resources: a prefix, the account-kind name,
	 * and a suffix. Quick and EGLS use the relog_in suffix, GooglePlus and Facebook the log_out
	 * suffix, and an unmatched type shows an empty text. It then notifies onTokenFailure and
	 * closes in every mode.
	 */
	final void callbackReLogin(int accountType) {
		String tips = "";

		if (accountType == AccountType.Quick.ordinal()) {
			tips = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_account_free"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_token_failure_relog_in"));
		} else if (accountType == AccountType.EGLS.ordinal()) {
			tips = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_account_egls"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_token_failure_relog_in"));
		} else if (accountType == AccountType.GooglePlus.ordinal()) {
			tips = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_account_google_plus"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_token_failure_log_out"));
		} else if (accountType == AccountType.Facebook.ordinal()) {
			tips = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_account_facebook"))
					+ getString(ResourceUtil.getStringId(this,
							"egls_agp_token_failure_log_out"));
		}

		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();

		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper.getInstance().getLoginListener().onTokenFailure();
		}

		agpProgress.dismiss();
		closeSelf();
	}

	/**
	 * Logs a "login" event with the result map when the Google helper is enabled, records the Igaw
	 * social login, dismisses the progress dialog and notifies the listener. eglsAccount goes only
	 * into the event map, and the listener receives the account type as its last argument. The
	 * activity is not finished here.
	 */
	final void callbackSuccess(int resultCode, String eglsToken, String eglsUid, String eglsAccount, String accountType) {

		Map<String, Object> resultInfo = new HashMap<String, Object>();
		resultInfo.put("resultCode", resultCode);
		resultInfo.put("eglsToken", eglsToken);
		resultInfo.put("eglsUid", eglsUid);
		resultInfo.put("eglsAccount", eglsAccount);
		// The account type is stored under the msg key, matching what the listener receives.
		resultInfo.put("msg", accountType);

		if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
			AGPHelper.getInstance().getGoogleHelper().logEvent(this, "login", resultInfo);
		}

		AGPHelper.getInstance().eventIgawSocialLogin();

		agpProgress.dismiss();

		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper.getInstance().getLoginListener().onLoginProcess(resultCode, eglsToken, eglsUid, accountType);
		}
	}

	/**
	 * The overlay request code matches the value passed from the queryAccount branch. A different code
	 * reaches none of these callbacks' cases, and the activity then stays open.
	 */
	private final OnAGPPermissionActiveCallback activeCallback = new OnAGPPermissionActiveCallback() {

		@Override
		public void onActive(int requestCode) {
			// Permission granted: isRefusedDrawOverlays is set to "false" and the properties are
			// written to the player property file. The Igaw login-space popup is shown on the
			// AGPHelper activity when Igaw is enabled, and this activity finishes. The deep-link
			// listener only logs the message.
			switch (requestCode) {
				case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
					AGPHelper.getInstance().getPlayerProperties().put("isRefusedDrawOverlays", "false");
					StorageUtil.writeProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());

					if (AGPHelper.getInstance().isIgawEnabled()) {
						AGPHelper.getInstance().getIgawHelper().showIgawPopUp(AGPHelper.getInstance().getActivity(), AGPIgawHelper.SPACE_KEY_EGLS_LOGIN, new LiveOpsDeepLinkEventListener() {

							@Override
							public void onReceiveDeeplinkData(String msg) {
								AGPLogger.logDebug("onReceiveDeeplinkData():msg = " + msg);
							}
						});
					}

					finish();
					break;
			}
		}
	};

	private final OnAGPPermissionContinueCallback continueCallback = new OnAGPPermissionContinueCallback() {

		@Override
		public void onContinue(int requestCode) {
			// Requests the same overlay permission again through checkRunTimePermission, so the
			// cycle repeats until the active or closed callback fires.
			switch (requestCode) {
				case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
					checkRunTimePermission(requestCode);
					break;
			}
		}
	};

	private final OnAGPPermissionClosedCallback closedCallback = new OnAGPPermissionClosedCallback() {

		@Override
		public void onClosed(int requestCode, boolean isOnlyRegularPermission) {
			// Mirror of activeCallback for a refused or closed request: it stores "true" instead,
			// then shows the same popup and finishes. The isOnlyRegularPermission argument is not
			// read.
			switch (requestCode) {
				case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
					AGPHelper.getInstance().getPlayerProperties().put("isRefusedDrawOverlays", "true");
					StorageUtil.writeProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());

					if (AGPHelper.getInstance().isIgawEnabled()) {
						AGPHelper.getInstance().getIgawHelper().showIgawPopUp(AGPHelper.getInstance().getActivity(), AGPIgawHelper.SPACE_KEY_EGLS_LOGIN, new LiveOpsDeepLinkEventListener() {

							@Override
							public void onReceiveDeeplinkData(String msg) {
								AGPLogger.logDebug("onReceiveDeeplinkData():msg = " + msg);
							}
						});
					}

					finish();
					break;
			}
		}
	};

	/**
	 * Hands the request and all three callbacks to PermissionHelper, which picks the callback.
	 * Called from the queryAccount branch and again from continueCallback.
	 */
	final void checkRunTimePermission(int requestCode) {
		PermissionHelper.requestPermission(this, true, requestCode, activeCallback, continueCallback, closedCallback);
	}

	private void closeSelf() {
		finish();
	}

	/**
	 * Order matters: the receiver is registered before any request can be sent, and the first
	 * player is loaded before initListParams so that method can skip it. passportPolicy and
	 * agpProgress are ready before onCreate reads them or starts a login.
	 */
	private void initData() {
		me = this;

		// The auto-login flag from the intent, default false, is stored on the shared AGPHelper
		// singleton, where callbackFail and onCreate read it.
		AGPHelper.getInstance().setEglsAutoLogin(getIntent().getBooleanExtra("isEglsAutoLogin", false));
		AGPLogger.logDebug("isEglsAutoLogin = " + AGPHelper.getInstance().isEglsAutoLogin());
		AGPLogger.logDebug("isLoginFailed = " + isLoginFailed);
		alreadyLoginReceiver = new AlreadyLoginReceiver(this);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.norlavex.platform.RECEIVER");
		// From TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
		// from other apps do not reach it. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(alreadyLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(alreadyLoginReceiver, intentFilter);
		}

		// Must exist before setFirstAlreadyLoginAGPPlayer fills it. With no last-login row, its
		// fields keep the values the new player starts with.
		firstAlreadyLoginAGPPlayer = new AGPFreeAccountPlayer();

		setFirstAlreadyLoginAGPPlayer();
		initListParams();

		agpProgress = new ProgressDialog(this);
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();

		// Read after the list and player are loaded. initViews, onClick and onKeyDown all compare
		// it with Region.kr.ordinal().
		passportPolicy = AGPHelper.getInstance().getPolicyConfig().getPassportPolicy();
	}

	/**
	 * Reads every PLAYER row and turns each one, except the last-login player, into a map for the
	 * account list. The display text and icon depend on account_type: quick shows the free-account
	 * label, EGLS the stored user account, and the social types the nickname from extra_3. A type
	 * matching none of the four gets no showAccount or showIcon entry.
	 */
	private void initListParams() {
		otherLastLoginUserList = new ArrayList();

		PlayerDatabase playerDatabase = new PlayerDatabase(this);

		Cursor cursor = playerDatabase.queryTable("PLAYER", null, null);

		while (cursor.moveToNext()) {
			// Skips the row whose egls_account equals the last-login player's, since that player
			// is already shown in the header by initViews.
			if (firstAlreadyLoginAGPPlayer.getEglsAccount().equals(cursor.getString(cursor.getColumnIndex("egls_account")))) {
				continue;
			}

			Map<String, Object> otherLastLoginUser = new HashMap<String, Object>();

			String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
			otherLastLoginUser.put("accountType", accountType);
			otherLastLoginUser.put("loginType", cursor.getString(cursor.getColumnIndex("login_type")));

			String userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
			// Stored under the key "userAccout". onItemClick reads that same key, so both sides
			// must change together.
			otherLastLoginUser.put("userAccout", userAccount);

			String nickName = cursor.getString(cursor.getColumnIndex("extra_3"));
			otherLastLoginUser.put("nickName", nickName);

			if (accountType.equals(String.valueOf(AccountType.Quick.ordinal()))) {
				otherLastLoginUser.put("showAccount", getString(ResourceUtil.getStringId(this, "egls_agp_account_free")));
				otherLastLoginUser.put("showIcon", ResourceUtil.getDrawableId(this, "kr_76"));
			} else if (accountType.equals(String.valueOf(AccountType.EGLS.ordinal()))) {
				otherLastLoginUser.put("showAccount", userAccount);
				otherLastLoginUser.put("showIcon", ResourceUtil.getDrawableId(this, "kr_75"));
			} else if (accountType.equals(String.valueOf(AccountType.GooglePlus.ordinal()))) {
				otherLastLoginUser.put("showAccount", nickName);
				otherLastLoginUser.put("showIcon", ResourceUtil.getDrawableId(this, "kr_70_1"));
			} else if (accountType.equals(String.valueOf(AccountType.Facebook.ordinal()))) {
				otherLastLoginUser.put("showAccount", nickName);
				otherLastLoginUser.put("showIcon", ResourceUtil.getDrawableId(this, "kr_69"));
			}

			// Account, password, uids and tokens are copied as stored. onItemClick moves them into
			// a new player unchanged, and decryption happens only when a login is sent.
			otherLastLoginUser.put("eglsAccount", cursor.getString(cursor.getColumnIndex("egls_account")));
			otherLastLoginUser.put("userPassword", cursor.getString(cursor.getColumnIndex("user_password")));
			otherLastLoginUser.put("eglsUid", cursor.getString(cursor.getColumnIndex("egls_uid")));
			otherLastLoginUser.put("eglsToken", cursor.getString(cursor.getColumnIndex("egls_token")));
			otherLastLoginUser.put("channelUid", cursor.getString(cursor.getColumnIndex("channel_uid")));
			otherLastLoginUser.put("channelToken", cursor.getString(cursor.getColumnIndex("channel_token")));

			otherLastLoginUserList.add(otherLastLoginUser);
		}

		if (cursor != null) {
			cursor.close();
		}
		playerDatabase.close();
	}

	/**
	 * Runs only outside auto-login, so in auto-login mode every view field stays null. The free KR
	 * button is looked up and wired only under the Korean policy.
	 */
	private void initViews() {
		btnAlreadyLoginCloseId = ResourceUtil.getViewId(this, "btn_alreadylogin_close");
		btnAlreadyLoginClose = (Button) findViewById(btnAlreadyLoginCloseId);
		btnAlreadyLoginClose.setOnClickListener(this);

		if (passportPolicy == Region.kr.ordinal()) {
			btnAlreadyLoginFreeKRId = ResourceUtil.getViewId(this, "btn_alreadylogin_free_kr");
			btnAlreadyLoginFreeKR = (Button) findViewById(btnAlreadyLoginFreeKRId);
			btnAlreadyLoginFreeKR.setOnClickListener(this);
		}

		tvAlreadyLoginFirstAccountId = ResourceUtil.getViewId(this, "tv_alreadylogin_firstaccount");
		tvAlreadyLoginFirstAccount = (TextView) findViewById(tvAlreadyLoginFirstAccountId);
		tvAlreadyLoginFirstAccount.setOnClickListener(this);

		ivAlreadyLoginFirstIconId = ResourceUtil.getViewId(this, "iv_alreadylogin_firsticon");
		ivAlreadyLoginFirstIcon = (ImageView) findViewById(ivAlreadyLoginFirstIconId);
		ivAlreadyLoginFirstIcon.setOnClickListener(this);

		// Header icon by stored account type. A type matching none of the four keeps whatever the
		// layout sets.
		if (String.valueOf(AccountType.Quick.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			ivAlreadyLoginFirstIcon.setImageResource(ResourceUtil.getDrawableId(this, "kr_76"));
		} else if (String.valueOf(AccountType.EGLS.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			ivAlreadyLoginFirstIcon.setImageResource(ResourceUtil.getDrawableId(this, "kr_75"));
		} else if (String.valueOf(AccountType.GooglePlus.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			ivAlreadyLoginFirstIcon.setImageResource(ResourceUtil.getDrawableId(this, "kr_70_1"));
		} else if (String.valueOf(AccountType.Facebook.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			ivAlreadyLoginFirstIcon.setImageResource(ResourceUtil.getDrawableId(this, "kr_69"));
		}

		ibAlreadyLoginDropDownId = ResourceUtil.getViewId(this, "ib_alreadylogin_dropdown");
		ibAlreadyLoginDropDown = (ImageButton) findViewById(ibAlreadyLoginDropDownId);
		ibAlreadyLoginDropDown.setOnClickListener(this);

		btnAlreadyLoginEnterId = ResourceUtil.getViewId(this, "btn_alreadylogin_enter");
		btnAlreadyLoginEnter = (Button) findViewById(btnAlreadyLoginEnterId);
		btnAlreadyLoginEnter.setOnClickListener(this);

		btnAlreadyLoginRegisterId = ResourceUtil.getViewId(this, "btn_alreadylogin_register");
		btnAlreadyLoginRegister = (Button) findViewById(btnAlreadyLoginRegisterId);
		btnAlreadyLoginRegister.setOnClickListener(this);

		llAlreadyLoginGooglePlusId = ResourceUtil.getViewId(this, "ll_alreadylogin_googleplus");
		llAlreadyLoginGooglePlus = (LinearLayout) findViewById(llAlreadyLoginGooglePlusId);

		llAlreadyLoginFacebookId = ResourceUtil.getViewId(this, "ll_alreadylogin_facebook");
		llAlreadyLoginFacebook = (LinearLayout) findViewById(llAlreadyLoginFacebookId);

		llAlreadyLoginEnterId = ResourceUtil.getViewId(this, "ll_alreadylogin_enter");
		llAlreadyLoginEnter = (LinearLayout) findViewById(llAlreadyLoginEnterId);

		lvAlreadyLoginAccountId = ResourceUtil.getViewId(this, "lv_alreadylogin_account");
		lvAlreadyLoginAccount = (ListView) findViewById(lvAlreadyLoginAccountId);

		// Header text by type: the free-account label for quick, the decrypted user account for
		// EGLS, and the stored nickname in extra3 for the social types.
		if (String.valueOf(AccountType.Quick.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			tvAlreadyLoginFirstAccount.setText(getString(ResourceUtil.getStringId(this, "egls_agp_account_free")));
		} else if (String.valueOf(AccountType.EGLS.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			// The stored user account is decrypted with the policy cipher key before display,
			// using the same call that lastAccountLogin uses before logging in.
			tvAlreadyLoginFirstAccount.setText(PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(), firstAlreadyLoginAGPPlayer.getUserAccount()));
		} else if (String.valueOf(AccountType.GooglePlus.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			tvAlreadyLoginFirstAccount.setText(firstAlreadyLoginAGPPlayer.getExtra3());
		} else if (String.valueOf(AccountType.Facebook.ordinal()).equals(firstAlreadyLoginAGPPlayer.getAccountType())) {
			tvAlreadyLoginFirstAccount.setText(firstAlreadyLoginAGPPlayer.getExtra3());
		}

		btnAlreadyLoginOtherAccountId = ResourceUtil.getViewId(this, "btn_alreadylogin_otheraccount");
		btnAlreadyLoginOtherAccount = (Button) findViewById(btnAlreadyLoginOtherAccountId);
		btnAlreadyLoginOtherAccount.setOnClickListener(this);

		llAlreadyLoginOtherAccountId = ResourceUtil.getViewId(this, "ll_alreadylogin_otheraccount");
		llAlreadyLoginOtherAccount = (LinearLayout) findViewById(llAlreadyLoginOtherAccountId);
		// Under the Korean policy the other-account panel starts visible. Elsewhere it starts
		// hidden and is opened by the other-account button when a channel login exists.
		if (passportPolicy == Region.kr.ordinal()) {
			llAlreadyLoginOtherAccount.setVisibility(View.VISIBLE);
		} else {
			llAlreadyLoginOtherAccount.setVisibility(View.GONE);
		}

		ibAlreadyLoginEGLSId = ResourceUtil.getViewId(this, "ib_alreadylogin_egls");
		ibAlreadyLoginEGLS = (ImageButton) findViewById(ibAlreadyLoginEGLSId);
		ibAlreadyLoginEGLS.setOnClickListener(this);

		ibAlreadyLoginGooglePlusId = ResourceUtil.getViewId(this, "ib_alreadylogin_googleplus");
		ibAlreadyLoginGooglePlus = (ImageButton) findViewById(ibAlreadyLoginGooglePlusId);
		ibAlreadyLoginGooglePlus.setOnClickListener(this);

		// The Google row is hidden when Google Plus is disabled, which also hides its button
		// inside.
		if (AGPHelper.getInstance().isGooglePlusEnabled()) {
			llAlreadyLoginGooglePlus.setVisibility(View.VISIBLE);
		} else {
			llAlreadyLoginGooglePlus.setVisibility(View.GONE);
		}

		ibAlreadyLoginFacebookId = ResourceUtil.getViewId(this, "ib_alreadylogin_facebook");
		ibAlreadyLoginFacebook = (ImageButton) findViewById(ibAlreadyLoginFacebookId);
		ibAlreadyLoginFacebook.setOnClickListener(this);

		// The Facebook row follows the Facebook-enabled flag in the same way.
		if (AGPHelper.getInstance().isFacebookEnabled()) {
			llAlreadyLoginFacebook.setVisibility(View.VISIBLE);
		} else {
			llAlreadyLoginFacebook.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears both slot flags so the reply lands on firstAlreadyLoginAGPPlayer, then starts the
	 * login that matches its stored type. A type matching none of the four starts nothing.
	 */
	private void lastAccountLogin() {
		isOtherAlreadyLoginPlayer = false;
		isOtherAccountPlayer = false;

		if (firstAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.Quick.ordinal()))) {
			agpProgress.show();

			NativeManager.loginQuick();
		} else if (firstAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.EGLS.ordinal()))) {

			// An EGLS player with a null or empty stored password cannot be logged in directly.
			// The user is sent to the account login screen with the account filled in, and this
			// activity closes.
			if (firstAlreadyLoginAGPPlayer.getUserPassword() == null || firstAlreadyLoginAGPPlayer.getUserPassword().length() == 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(me,
								me.getString(ResourceUtil.getStringId(me,
										"egls_agp_modify_password_relog_in")),
								Toast.LENGTH_SHORT).show();
					}
				});

				Bundle extras = new Bundle();

				extras.putString("from", "already");
				extras.putBoolean("isOtherAccount", false);
				extras.putString("accountType", firstAlreadyLoginAGPPlayer.getAccountType());
				extras.putString("userAccount", firstAlreadyLoginAGPPlayer.getUserAccount());

				Intent intent = new Intent(this, AGPAccountLoginActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				closeSelf();
			} else {
				agpProgress.show();

				// User account and password are stored encrypted and are decrypted with the policy
				// cipher key only for this call.
				NativeManager.login(
					PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(),
							firstAlreadyLoginAGPPlayer.getUserAccount()),
					PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(),
							 firstAlreadyLoginAGPPlayer.getUserPassword()));
			}

		} else if (firstAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.GooglePlus.ordinal()))) {
			agpProgress.show();

			// The static isLoginFailed flag is passed as the isNeedLogout argument, so a sign-in right
			// after a token failure signs out first.
			loginGooglePlus(isLoginFailed);
		} else if (firstAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.Facebook.ordinal()))) {
			agpProgress.show();

			loginFacebook(isLoginFailed);
		}
	}

	/**
	 * Requests an immediate Facebook sign-in. On success, the channel token, uid and nickname go
	 * into the slot the flags select, that slot's user account is cleared, and loginThird sends
	 * the uid and token with the Facebook request type so the reply reaches the receiver. Cancel
	 * and error only dismiss the progress dialog.
	 */
	private void loginFacebook(boolean isNeedLogout) {
		AGPLogger.logDebug("AGPAlreadyLoginActivity - loginFacebook():executed");

		if (!AGPHelper.getInstance().isFacebookEnabled()) {
			return;
		}

		// Replaced on every call, so earlier other-account data is dropped even when another slot
		// is active.
		otherAccountAGPPlayer = new AGPFreeAccountPlayer();

		AGSManager.getFacebookHelper().requestLogin(this, FacebookHelper.LOGIN_MODE_IMMEDIATENESS, isNeedLogout, new FacebookHelper.FacebookSignInCallback() {
			@Override
			public void onCancel() {
				agpProgress.dismiss();

				AGPLogger.logVerbose("[FacebookHelperCallback][onCancel():login cancel]");
			}

			@Override
			public void onError(FacebookException exception) {
				agpProgress.dismiss();

				AGPLogger.logVerbose("[FacebookHelperCallback][onError():exception =" + exception.getMessage() + "]");
			}

			@Override
			public void onSuccess(String token, String uid, String nickName) {

				// The three checks are separate ifs. With both flags false only the first player
				// is updated, and with both true none is.
				if ((!isOtherAlreadyLoginPlayer) && (!isOtherAccountPlayer)) {
					firstAlreadyLoginAGPPlayer.setChannelToken(token);
					firstAlreadyLoginAGPPlayer.setChannelUid(uid);
					firstAlreadyLoginAGPPlayer.setExtra3(nickName);
					firstAlreadyLoginAGPPlayer.setUserAccount("", false);
				}

				if ((isOtherAlreadyLoginPlayer) && (!isOtherAccountPlayer)) {
					otherAlreadyLoginAGPPlayer.setChannelToken(token);
					otherAlreadyLoginAGPPlayer.setChannelUid(uid);
					otherAlreadyLoginAGPPlayer.setExtra3(nickName);
					otherAlreadyLoginAGPPlayer.setUserAccount("", false);
				}

				if ((isOtherAccountPlayer) && (!isOtherAlreadyLoginPlayer)) {
					otherAccountAGPPlayer.setChannelToken(token);
					otherAccountAGPPlayer.setChannelUid(uid);
					otherAccountAGPPlayer.setExtra3(nickName);
					otherAccountAGPPlayer.setUserAccount("", false);
				}

				NativeManager.loginThird(String.valueOf(RequestType.loginThirdFacebook.ordinal()), uid, token);

				AGPLogger.logVerbose("[FacebookHelperCallback][onSuccess():uid =" + uid + "]");
			}
		});
	}

	/**
	 * Same flow as loginFacebook for Google sign-in, passing mode 1 to requestLogin and the Google
	 * request type to loginThird. This method has no enabled check of its own.
	 */
	private void loginGooglePlus(boolean isNeedLogout) {
		AGPLogger.logDebug("AGPAlreadyLoginActivity - loginGooglePlus():executed");

		otherAccountAGPPlayer = new AGPFreeAccountPlayer();

		AGSManager.getGoogleSignInHelper().requestLogin(this, 1, isNeedLogout, new GoogleSignInHelper.GoogleSignInCallback() {

			@Override
			public void onCancel() {
				agpProgress.dismiss();

				AGPLogger.logVerbose("[GooglePlusHelperIICallback][onCancel():login cancel]");
			}

			@Override
			public void onError() {
				agpProgress.dismiss();

				AGPLogger.logVerbose("[GooglePlusHelperIICallback][onError():login error]");
			}

			@Override
			public void onSuccess(String token, String uid, String nickName) {

				// Slot selection matches loginFacebook: neither flag set updates the first player.
				if ((!isOtherAlreadyLoginPlayer) && (!isOtherAccountPlayer)) {
					firstAlreadyLoginAGPPlayer.setChannelToken(token);
					firstAlreadyLoginAGPPlayer.setChannelUid(uid);
					firstAlreadyLoginAGPPlayer.setExtra3(nickName);
					firstAlreadyLoginAGPPlayer.setUserAccount("", false);
				}

				if ((isOtherAlreadyLoginPlayer) && (!isOtherAccountPlayer)) {
					otherAlreadyLoginAGPPlayer.setChannelToken(token);
					otherAlreadyLoginAGPPlayer.setChannelUid(uid);
					otherAlreadyLoginAGPPlayer.setExtra3(nickName);
					otherAlreadyLoginAGPPlayer.setUserAccount("", false);
				}

				if ((isOtherAccountPlayer) && (!isOtherAlreadyLoginPlayer)) {
					otherAccountAGPPlayer.setChannelToken(token);
					otherAccountAGPPlayer.setChannelUid(uid);
					otherAccountAGPPlayer.setExtra3(nickName);
					otherAccountAGPPlayer.setUserAccount("", false);
				}

				NativeManager.loginThird(String.valueOf(RequestType.loginThirdGoogle.ordinal()), uid, token);

				AGPLogger.logVerbose("[GooglePlusHelperIICallback][googleLoginCallback():uid =" + uid + "]");
			}
		});
	}

	/**
	 * Loads the first row returned by queryPlayerWithLast into firstAlreadyLoginAGPPlayer. Setters
	 * that take a flag get false. With no row, the player is left as created.
	 */
	private void setFirstAlreadyLoginAGPPlayer() {
		PlayerDatabase playerDatabase = new PlayerDatabase(this);

		Cursor cursor = playerDatabase.queryPlayerWithLast();

		if (cursor.moveToFirst()) {
			String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
			firstAlreadyLoginAGPPlayer.setAccountType(accountType);

			String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
			firstAlreadyLoginAGPPlayer.setLoginType(loginType);

			String userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
			firstAlreadyLoginAGPPlayer.setUserAccount(userAccount, false);

			String eglsAccount = cursor.getString(cursor.getColumnIndex("egls_account"));
			firstAlreadyLoginAGPPlayer.setEglsAccount(eglsAccount, false);

			String userPassword = cursor.getString(cursor.getColumnIndex("user_password"));
			firstAlreadyLoginAGPPlayer.setUserPassword(userPassword, false);

			String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
			firstAlreadyLoginAGPPlayer.setEglsUid(eglsUid);

			String channelUid = cursor.getString(cursor.getColumnIndex("channel_uid"));
			firstAlreadyLoginAGPPlayer.setChannelUid(channelUid);

			String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
			firstAlreadyLoginAGPPlayer.setEglsToken(eglsToken);

			String channelToken = cursor.getString(cursor.getColumnIndex("channel_token"));
			firstAlreadyLoginAGPPlayer.setChannelToken(channelToken);

			String nickName = cursor.getString(cursor.getColumnIndex("extra_3"));
			firstAlreadyLoginAGPPlayer.setExtra3(nickName);
		}

		if (cursor != null) {
			cursor.close();
		}
		playerDatabase.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every request code is passed to PermissionHelper so it can act on a return from the
		// overlay settings screen. The result code and data are not read.
		PermissionHelper.checkOverlayPermission(this, requestCode);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// While the other-account panel is visible, the Korean policy cancels and closes, and
		// other regions only hide the panel and re-enable the enter button. With the panel hidden,
		// close always cancels the login and finishes.
		if (viewId == btnAlreadyLoginCloseId) {
			if (llAlreadyLoginOtherAccount.getVisibility() == View.VISIBLE) {
				if (passportPolicy == Region.kr.ordinal()) {
					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener().onLoginCancel();
					}

					finish();
				} else {
					btnAlreadyLoginEnter.setClickable(true);
					llAlreadyLoginOtherAccount.setVisibility(View.GONE);
				}
			} else {
				if (AGPHelper.getInstance().getLoginListener() != null) {
					AGPHelper.getInstance().getLoginListener().onLoginCancel();
				}

				finish();
			}
		} else if (viewId == btnAlreadyLoginFreeKRId) {
			// Free KR button: logs in as a new quick player in the other-account slot. On success,
			// the quick branch sets that slot's type to Quick.
			isOtherAlreadyLoginPlayer = false;
			isOtherAccountPlayer = true;
			otherAccountAGPPlayer = new AGPFreeAccountPlayer();

			agpProgress.show();

			NativeManager.loginQuick();

		} else if ((viewId == ivAlreadyLoginFirstIconId)
				|| (viewId == tvAlreadyLoginFirstAccountId)
				|| (viewId == ibAlreadyLoginDropDownId)) {
			// The header icon, header text and dropdown all toggle the stored-account list,
			// swapping the dropdown image. The enter button is not clickable while the list is
			// open.
			if (lvAlreadyLoginAccount.getVisibility() == View.VISIBLE) {
				ibAlreadyLoginDropDown
						.setImageResource(ResourceUtil.getDrawableId(this,
								"kr_05"));
				lvAlreadyLoginAccount.setVisibility(View.GONE);
				llAlreadyLoginEnter.setVisibility(View.VISIBLE);
				btnAlreadyLoginEnter.setClickable(true);
			} else {
				ibAlreadyLoginDropDown.setImageResource(ResourceUtil
						.getDrawableId(this, "kr_05_1"));
				llAlreadyLoginEnter.setVisibility(View.VISIBLE);
				lvAlreadyLoginAccount.setVisibility(View.VISIBLE);
				btnAlreadyLoginEnter.setClickable(false);
			}
		} else if (viewId == btnAlreadyLoginRegisterId) {
			// Opens registration with the Register operation code and closes this screen.
			Intent intent = new Intent(this, AGPRegisterActivity.class);
			intent.putExtra("operationCode", EventType.Register.ordinal());
			startActivity(intent);
			closeSelf();
		} else if (viewId == btnAlreadyLoginEnterId) {
			lastAccountLogin();
		} else if (viewId == btnAlreadyLoginOtherAccountId) {

			// When any channel login is available, the panel is opened and enter is disabled.
			// Otherwise the user goes straight to the account login screen with isOtherAccount
			// true and nothing filled in.
			if (AGPHelper.getInstance().hasAnyChannelLogin()) {
				btnAlreadyLoginEnter.setClickable(false);
				llAlreadyLoginOtherAccount.setVisibility(View.VISIBLE);
			} else {
				isOtherAlreadyLoginPlayer = false;
				isOtherAccountPlayer = true;

				Bundle extras = new Bundle();

				extras.putString("from", "already");
				extras.putBoolean("isOtherAccount", true);
				extras.putString("accountType", "");
				extras.putString("userAccount", "");

				Intent intent = new Intent(this, AGPAccountLoginActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				closeSelf();
			}
		} else if (viewId == ibAlreadyLoginEGLSId) {
			// The EGLS icon opens the account login screen with the same extras as the
			// other-account path, but clears both slot flags first.
			isOtherAlreadyLoginPlayer = false;
			isOtherAccountPlayer = false;

			Bundle extras = new Bundle();

			extras.putString("from", "already");
			extras.putBoolean("isOtherAccount", true);
			extras.putString("accountType", "");
			extras.putString("userAccount", "");

			Intent intent = new Intent(this, AGPAccountLoginActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			closeSelf();

		} else if (viewId == ibAlreadyLoginGooglePlusId) {
			isOtherAlreadyLoginPlayer = false;
			isOtherAccountPlayer = true;

			// With Google Plus disabled, the click only sets the flags and starts nothing.
			if (AGPHelper.getInstance().isGooglePlusEnabled()) {
				agpProgress.show();

				// An active achievement session is signed out only after a login has completed in
				// this process. Sign-in then runs with isNeedLogout false, whatever the region.
				if (AGSManager.isActiveAchievement()) {
					if (AGPHelper.getInstance().isSdkInitialized()) {
						AGSManager.signOutAchievement();
					}

					loginGooglePlus(false);
				} else if (passportPolicy == Region.kr.ordinal()) {
					if (isLoginFailed) {
						loginGooglePlus(isLoginFailed);
					} else {
						// Under the Korean policy, isNeedLogout follows a recent token failure first
						// and otherwise follows whether a login has completed. Other regions
						// always sign out first.
						loginGooglePlus(AGPHelper.getInstance().isSdkInitialized());
					}
				} else {
					loginGooglePlus(true);
				}
			}

		} else if (viewId == ibAlreadyLoginFacebookId) {
			// Facebook button. Unlike the Google path, an active achievement session does not fix
			// isNeedLogout to false: after the optional sign-out, the region and isLoginFailed
			// rules always decide.
			isOtherAlreadyLoginPlayer = false;
			isOtherAccountPlayer = true;

			agpProgress.show();

			if (AGSManager.isActiveAchievement()) {
				if (AGPHelper.getInstance().isSdkInitialized()) {
					AGSManager.signOutAchievement();
				}
			}

			if (passportPolicy == Region.kr.ordinal()) {
				if (isLoginFailed) {
					loginFacebook(isLoginFailed);
				} else {
					// Under the Korean policy with no recent token failure, isNeedLogout follows
					// isSdkInitialized, the same rule as the Google button.
					loginFacebook(AGPHelper.getInstance().isSdkInitialized());
				}
			} else {
				loginFacebook(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();

		// Auto-login runs only when the intent requested it and isSdkInitialized is false. In that
		// case no layout is inflated and the screen has no views.
		if (AGPHelper.getInstance().isEglsAutoLogin() && !AGPHelper.getInstance().isSdkInitialized()) {
			lastAccountLogin();
		} else {
			// The Korean policy uses its own layout. initViews expects the free KR button only in
			// that layout.
			if (passportPolicy == Region.kr.ordinal()) {
				setContentView(ResourceUtil.getLayoutId(this, "egls_agp_alreadylogin_ko_layout"));
			} else {
				setContentView(ResourceUtil.getLayoutId(this, "egls_agp_alreadylogin_layout"));
			}

			initViews();

			// The adapter gets the list built in initListParams, and onItemClick indexes the same
			// list by position.
			AccountListAdapter accountListAdapter = new AccountListAdapter(
					this, otherLastLoginUserList);
			lvAlreadyLoginAccount.setAdapter(accountListAdapter);
			lvAlreadyLoginAccount.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver registered in initData, so later passport broadcasts no longer
		// reach this instance.
		if (alreadyLoginReceiver != null) {
			unregisterReceiver(alreadyLoginReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size, one past the last stored entry, opens the account
		// login screen for another account. Any smaller position logs in the stored player at that
		// index.
		if (position == otherLastLoginUserList.size()) {
			Bundle extras = new Bundle();

			extras.putString("from", "already");
			extras.putBoolean("isOtherAccount", true);
			extras.putString("accountType", "");
			extras.putString("userAccount", "");

			Intent intent = new Intent(this, AGPAccountLoginActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			closeSelf();
		} else {
			// The chosen entry is copied into a new otherAlreadyLoginAGPPlayer and marked as the
			// active slot, so the reply updates this player and not the header one.
			isOtherAlreadyLoginPlayer = true;
			isOtherAccountPlayer = false;
			otherAlreadyLoginAGPPlayer = new AGPFreeAccountPlayer();

			String accountType = (String) ((Map) otherLastLoginUserList.get(position)).get("accountType");
			String userAccount = (String) ((Map) otherLastLoginUserList.get(position)).get("userAccout");

			otherAlreadyLoginAGPPlayer.setAccountType(accountType);
			otherAlreadyLoginAGPPlayer.setLoginType("");
			otherAlreadyLoginAGPPlayer.setUserAccount(userAccount, false);
			otherAlreadyLoginAGPPlayer.setEglsAccount((String) ((Map) otherLastLoginUserList.get(position)).get("eglsAccount"), false);
			otherAlreadyLoginAGPPlayer.setUserPassword((String) ((Map) otherLastLoginUserList.get(position)).get("userPassword"), false);
			otherAlreadyLoginAGPPlayer.setEglsUid((String) ((Map) otherLastLoginUserList.get(position)).get("eglsUid"));
			otherAlreadyLoginAGPPlayer.setChannelUid((String) ((Map) otherLastLoginUserList.get(position)).get("channelUid"));
			otherAlreadyLoginAGPPlayer.setEglsToken((String) ((Map) otherLastLoginUserList.get(position)).get("eglsToken"));
			otherAlreadyLoginAGPPlayer.setChannelToken((String) ((Map) otherLastLoginUserList.get(position)).get("channelToken"));

			// The login kind follows the entry's accountType the same way as lastAccountLogin. For
			// example, an entry with the EGLS type and an empty userPassword goes to the account
			// login screen with isOtherAccount false and its user account filled in.
			if (accountType.equals(String.valueOf(AccountType.Quick.ordinal()))) {
				agpProgress.show();

				NativeManager.loginQuick();
			} else if (accountType.equals(String.valueOf(AccountType.EGLS.ordinal()))) {
				if (otherAlreadyLoginAGPPlayer.getUserPassword() == null
						|| otherAlreadyLoginAGPPlayer.getUserPassword().length() == 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									me,
									me.getString(ResourceUtil.getStringId(me,
											"egls_agp_modify_password_relog_in")),
									Toast.LENGTH_SHORT).show();
						}
					});

					Bundle extras = new Bundle();

					extras.putString("from", "already");
					extras.putBoolean("isOtherAccount", false);
					extras.putString("accountType", accountType);
					extras.putString("userAccount", userAccount);

					Intent intent = new Intent(this,
							AGPAccountLoginActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
					closeSelf();
				} else {
					agpProgress.show();

					// Both values are decrypted with the policy cipher key, matching the EGLS
					// branch of lastAccountLogin.
					NativeManager.login(
							PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(), otherAlreadyLoginAGPPlayer.getUserAccount()),
							PermissionHelper.decrypt(AGPHelper.getInstance().getPolicyConfig().getCipherKey(),  otherAlreadyLoginAGPPlayer.getUserPassword()));
				}
			} else if (otherAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.GooglePlus.ordinal()))) {
				agpProgress.show();

				// Social entries reuse the static isLoginFailed as isNeedLogout, as in
				// lastAccountLogin.
				loginGooglePlus(isLoginFailed);
			} else if (otherAlreadyLoginAGPPlayer.getAccountType().equals(String.valueOf(AccountType.Facebook.ordinal()))) {
				agpProgress.show();

				loginFacebook(isLoginFailed);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True marks a handled back press so the default handling does not also run. Other keys,
		// and repeats of back, go to super.
		boolean result = true;

		// The back key is handled only on its first press (repeat count 0) and follows the same
		// rules as the close button. Holding the key does not repeat the cancel. In auto-login
		// mode no layout is inflated, so there is no panel and back cancels the login.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (llAlreadyLoginOtherAccount != null && llAlreadyLoginOtherAccount.getVisibility() == View.VISIBLE) {
				if (passportPolicy == Region.kr.ordinal()) {
					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener().onLoginCancel();
					}

					finish();
				} else {
					btnAlreadyLoginEnter.setClickable(true);
					llAlreadyLoginOtherAccount.setVisibility(View.GONE);
				}
			} else {
				if (AGPHelper.getInstance().getLoginListener() != null) {
					AGPHelper.getInstance().getLoginListener().onLoginCancel();
				}

				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0 for both animations removes the transition when this activity leaves the
		// foreground.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request code and grant results are forwarded to PermissionHelper. The
		// permission names are not read.
		PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
