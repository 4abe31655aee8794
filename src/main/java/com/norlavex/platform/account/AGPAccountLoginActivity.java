/*
 * Runs a login screen where the player signs in with a username and password or through Google or
 * Facebook, sends each request through NativeManager, and reports the outcome to the login
 * listener held by AGPHelper. Replies arrive as broadcasts on the "com.norlavex.platform.RECEIVER"
 * action and are handled by AccountLoginReceiver, which calls back into callbackSuccess,
 * callbackFail, callbackReLogin and checkRunTimePermission here. The activity shares state with
 * that receiver through the static me and agpProgress fields and through the package-visible
 * player record and flags, so initData must run before any request is sent. After a successful
 * account query, the overlay permission is requested. If the player grants or closes that request,
 * the answer is stored and the screen closes along with any open user center screen.
 */
package com.norlavex.platform.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPIgawHelper;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.usercenter.AGPSecurityActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.EmojiUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.facebook.FacebookException;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;

import java.util.HashMap;
import java.util.Map;
import com.norlavex.platform.utils.AGPConstants;

/**
 * Acts as both the Activity and the click listener for every button; view ids are looked up by
 * name at runtime through ResourceUtil and kept in int fields, which onClick compares against.
 */
public class AGPAccountLoginActivity extends Activity implements View.OnClickListener {

    /** The me. */
    static Activity me;

    /** The agp progress. */
    static ProgressDialog agpProgress = null;

    /** The account login receiver. */
    private AccountLoginReceiver accountLoginReceiver;

    /** The et account login username. */
    private EditText etAccountLoginUsername;

    /** The et account login password. */
    private EditText etAccountLoginPassword;

    /** The btn account login return. */
    private Button btnAccountLoginReturn;

    /** The btn account login Forget. */
    private Button btnAccountLoginForget;

    /** The btn account login submit. */
    private Button btnAccountLoginSubmit;

    /** The et account login username id. */
    private int etAccountLoginUsernameId;

    /** The et account login password id. */
    private int etAccountLoginPasswordId;

    /** The btn account login submit id. */
    private int btnAccountLoginSubmitId;

    /** The btn account login forget id. */
    private int btnAccountLoginForgetId;

    /** The btn account login return id. */
    private int btnAccountLoginReturnId;

    /** The ib account login facebook id. */
    private int ibAccountLoginFacebookId;

    /** The ib account login google id. */
    private int ibAccountLoginGoogleId;

    /** The is login success. */
    boolean isLoginSuccess = false;

    /** The is other account. */
    private boolean isOtherAccount = false;

    /** The is need refresh last data. */
    boolean isNeedRefreshLastData = false;

    /** The account login agp player. */
    AGPFreeAccountPlayer accountLoginAgpPlayer = null;

    /** The current user account. */
    String currentUserAccount = null;

    /** The active callback. */
    private OnAGPPermissionActiveCallback activeCallback = new OnAGPPermissionActiveCallback() {

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback#onActive(int)
         */
        @Override
        public void onActive(int requestCode) {
            // The overlay request code is the one this screen passes to checkRunTimePermission after a
            // successful account query; other codes belong to other flows and are ignored.
            if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                // Records that the overlay request was not refused by writing "false" into the
                // player properties, and writes the whole properties file at once so the answer
                // persists.
                AGPHelper.getInstance().getPlayerProperties()
                        .put("isRefusedDrawOverlays", "false");
                StorageUtil.writeProperties(AGPHelper
                        .getInstance().getPlayerPropFile(), AGPHelper
                        .getInstance().getPlayerProperties());
                // IGAW ads here
                if (AGPHelper.getInstance().isIgawEnabled()) {
                    // The pop-up is shown on AGPHelper's activity rather than on this screen,
                    // which closeSelf finishes immediately afterwards.
                    AGPHelper
                            .getInstance()
                            .getIgawHelper()
                            .showIgawPopUp(
                                    AGPHelper.getInstance().getActivity(),
                                    AGPIgawHelper.SPACE_KEY_EGLS_LOGIN,
                                    new LiveOpsDeepLinkEventListener() {

                                        // The deep link data is only logged; it does not change
                                        // the login flow.
                                        @Override
                                        public void onReceiveDeeplinkData(
                                                String msg) {
                                            AGPLogger.logDebug("onReceiveDeeplinkData():msg = "
                                                    + msg);
                                        }
                                    });
                }
                // Closing comes last so that the properties are written and the pop-up is
                // requested before this screen and the user center are finished.
                closeSelf();
            }
        }
    };

    /** The continue callback. */
    private OnAGPPermissionContinueCallback continueCallback = new OnAGPPermissionContinueCallback() {

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback#onContinue
         * (int)
         */
        @Override
        public void onContinue(int requestCode) {
            // A continue answer for the overlay code starts the same request again, so the prompt
            // can repeat until the player grants or closes it.
            if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                checkRunTimePermission(requestCode);
            }
        }
    };

    /** The closed callback. */
    private OnAGPPermissionClosedCallback closedCallback = new OnAGPPermissionClosedCallback() {

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback#onClosed
         * (int, boolean)
         */
        @Override
        public void onClosed(int requestCode, boolean necessary) {
            // A closed prompt counts as a refusal and stores "true"; the necessary flag is not
            // read, so the flow is the same either way.
            if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                AGPHelper.getInstance().getPlayerProperties()
                        .put("isRefusedDrawOverlays", "true");
                StorageUtil.writeProperties(AGPHelper
                        .getInstance().getPlayerPropFile(), AGPHelper
                        .getInstance().getPlayerProperties());

                // IGAW ads here
                if (AGPHelper.getInstance().isIgawEnabled()) {
                    AGPHelper
                            .getInstance()
                            .getIgawHelper()
                            .showIgawPopUp(
                                    AGPHelper.getInstance().getActivity(),
                                    AGPIgawHelper.SPACE_KEY_EGLS_LOGIN,
                                    new LiveOpsDeepLinkEventListener() {

                                        @Override
                                        public void onReceiveDeeplinkData(
                                                String msg) {
                                            AGPLogger.logDebug("onReceiveDeeplinkData():msg = "
                                                    + msg);
                                        }
                                    });
                }
                // The login has already been reported by the time this runs, so closing here only
                // ends the screens, whatever the permission answer was.
                closeSelf();
            }
        }
    };

    /**
     * Callback fail.
     * 
     * @param resultCode
     *            the result code
     * @param msg
     *            the msg
     */
    final void callbackFail(int resultCode, String msg) {
        // Reports the failure with a null token and uid, and only if a listener is set; the toast
        // and the dialog dismissal run either way.
        if (AGPHelper.getInstance().getLoginListener() != null) {
            AGPHelper.getInstance().getLoginListener()
                    .onLoginProcess(resultCode, null, null, msg);
        }
        // Uses the static me rather than this, so the toast is shown on the instance that last ran
        // initData.
        Toast.makeText(me, msg, Toast.LENGTH_SHORT).show();
        agpProgress.dismiss();
    }

    /**
     * Callback re login.
     * 
     * @param accountType
     *            the account type
     */
    final void callbackReLogin(int accountType) {
        // The message is built from three string resources: a lead, the account kind, and a
        // suffix. Quick and EGLS accounts get the relog_in suffix, while Google and Facebook get
        // the log_out suffix. Any other type leaves msg as the empty string.
        String msg = "";
        if (accountType == AccountType.Quick.ordinal()) {
            msg = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_account_free"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_token_failure_relog_in"));
        } else if (accountType == AccountType.EGLS.ordinal()) {
            msg = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_account_egls"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_token_failure_relog_in"));
        } else if (accountType == AccountType.GooglePlus.ordinal()) {
            msg = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_account_google_plus"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_token_failure_log_out"));
        } else if (accountType == AccountType.Facebook.ordinal()) {
            msg = getString(ResourceUtil.getStringId(this, "egls_agp_now_your"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_account_facebook"))
                    + getString(ResourceUtil.getStringId(this,
                            "egls_agp_token_failure_log_out"));
        }
        // The listener's onTokenFailure receives no message, so the toast is the only place the
        // text appears.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (AGPHelper.getInstance().getLoginListener() != null) {
            AGPHelper.getInstance().getLoginListener().onTokenFailure();
        }
        agpProgress.dismiss();
    }

    /**
     * Callback success.
     * 
     * @param resultCode
     *            the result code
     * @param eglsToken
     *            the egls token
     * @param eglsUid
     *            the egls uid
     * @param eglsAccount
     *            the egls account
     * @param msg
     *            the msg
     */
    final void callbackSuccess(int resultCode, String eglsToken,
            String eglsUid, String eglsAccount, String msg) {
        // The analytics events are sent only inside this check, so without a login listener no
        // login event or IGAW social login event is recorded, though the dialog is still dismissed
        // below.
        if (AGPHelper.getInstance().getLoginListener() != null) {
            AGPHelper.getInstance().getLoginListener()
                    .onLoginProcess(resultCode, eglsToken, eglsUid, msg);
            // The map repeats the arguments under fixed keys; the receiver passes the player's
            // account type as msg, so "msg" carries that value rather than a server message.
            Map<String, Object> bundle = new HashMap<String, Object>();
            bundle.put("resultCode", resultCode);
            bundle.put("eglsToken", eglsToken);
            bundle.put("eglsUid", eglsUid);
            bundle.put("eglsAccount", eglsAccount);
            bundle.put("msg", msg);
            if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
                AGPHelper
                        .getInstance()
                        .getGoogleHelper()
                        .logEvent(this,
                                "login",
                                bundle);
            }
            AGPHelper.getInstance().eventIgawSocialLogin();
        }
        agpProgress.dismiss();
    }

    /**
     * Check run time permission.
     * 
     * @param requestCode
     *            the request code
     */
    final void checkRunTimePermission(int requestCode) {
        // PermissionHelper receives the true flag and all three callbacks and answers through one
        // of them with the same request code, which each callback checks before acting.
        PermissionHelper.requestPermission(this, true, requestCode,
                activeCallback, continueCallback, closedCallback);
    }

    /**
     * Close self.
     */
    final void closeSelf() {
        // Finishing AGPUserCenterActivity.me as well removes that screen if it is open, so leaving
        // this screen does not return to it.
        if (AGPUserCenterActivity.me != null) {
            AGPUserCenterActivity.me.finish();
        }
        finish();
    }

    /**
     * Inits the data.
     */
    private void initData() {
        // me must be set before the receiver is registered, because the receiver reads me and
        // agpProgress as soon as a broadcast arrives.
        me = this;
        accountLoginReceiver = new AccountLoginReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.norlavex.platform.RECEIVER");
        // The flags overload is used from API 33 (TIRAMISU) on; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver. Earlier versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(accountLoginReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(accountLoginReceiver, intentFilter);
        }
        // This one player record is filled in by the login callbacks and by the receiver, and it
        // is later written to PlayerDatabase.
        accountLoginAgpPlayer = new AGPFreeAccountPlayer();

        // for player changes to other account
        isOtherAccount = getIntent().getBooleanExtra("isOtherAccount", true);
        // A missing isOtherAccount extra defaults to true, which leaves the player empty. Only
        // when the caller passes false are the login type and the account from the intent copied
        // into the player.
        String loginType = getIntent().getStringExtra("accountType");
        currentUserAccount = getIntent().getStringExtra("userAccount");

        // User not select other account
        if (!isOtherAccount) {
            // The account is stored with false as the second argument, while the submit path
            // passes true; initViews later passes getEglsAccount to PermissionHelper.decrypt to
            // fill the username field.
            accountLoginAgpPlayer.setLoginType(loginType);
            accountLoginAgpPlayer.setEglsAccount(currentUserAccount, false);
        }

        // A new dialog is made for each created activity and kept in the static field so the
        // receiver can dismiss it. Because it is not cancelable, it stays until a reply or a
        // sign-in callback dismisses it.
        agpProgress = new ProgressDialog(this);
        agpProgress.setCancelable(false);
        agpProgress.markFinished();
        agpProgress.hideProgressText();
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        // Each id is resolved from its resource name and kept in a field, because onClick
        // identifies buttons by comparing against these ints.
        etAccountLoginUsernameId = ResourceUtil.getViewId(this,
                "et_accountlogin_username");
        etAccountLoginUsername = (EditText) findViewById(etAccountLoginUsernameId);
        etAccountLoginPasswordId = ResourceUtil.getViewId(this,
                "et_accountlogin_password");
        etAccountLoginPassword = (EditText) findViewById(etAccountLoginPasswordId);
        btnAccountLoginReturnId = ResourceUtil.getViewId(this,
                "btn_accountlogin_return");
        btnAccountLoginReturn = (Button) findViewById(btnAccountLoginReturnId);
        btnAccountLoginReturn.setOnClickListener(this);
        btnAccountLoginForgetId = ResourceUtil.getViewId(this,
                "btn_accountlogin_forget");
        btnAccountLoginForget = (Button) findViewById(btnAccountLoginForgetId);
        btnAccountLoginForget.setOnClickListener(this);
        btnAccountLoginSubmitId = ResourceUtil.getViewId(this,
                "btn_accountlogin_submit");
        btnAccountLoginSubmit = (Button) findViewById(btnAccountLoginSubmitId);
        btnAccountLoginSubmit.setOnClickListener(this);
        ibAccountLoginGoogleId = ResourceUtil.getViewId(this, "ib_accountlogin_googleplus");
        findViewById(ibAccountLoginGoogleId).setOnClickListener(this);
        ibAccountLoginFacebookId = ResourceUtil.getViewId(this, "ib_accountlogin_facebook");
        findViewById(ibAccountLoginFacebookId).setOnClickListener(this);

        // User not select other account
        if (!isOtherAccount) {
            // For a preselected account, the username is shown decrypted with the policy key and
            // the field is disabled, so only the password can be typed.
            etAccountLoginUsername.setText(PermissionHelper.decrypt(AGPHelper
                    .getInstance().getPolicyConfig().getEncryptKey(),
                    accountLoginAgpPlayer.getEglsAccount()));
            etAccountLoginUsername.setEnabled(false);
            etAccountLoginPassword.setFocusable(true);
        }
    }

    /**
     * Login facebook.
     * 
     * @param isNeedLogout
     *            sign out first, so another account can be chosen
     */
    private void loginFacebook(boolean isNeedLogout) {
        // This method does not show the dialog itself; onClick shows it before calling. The mode
        // constant and isNeedLogout are passed to the helper unchanged.
        AGSManager.getFacebookHelper().requestLogin(this, FacebookHelper.LOGIN_MODE_IMMEDIATENESS, isNeedLogout,
                new FacebookHelper.FacebookSignInCallback() {
                    @Override
                    public void onCancel() {
                        // Cancel and error only dismiss the dialog and log, which leaves the
                        // player on this screen to try again.
                        agpProgress.dismiss();
                        AGPLogger
                                .logVerbose("[FacebookHelperCallback][onCancel():login cancel]");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        agpProgress.dismiss();
                        AGPLogger
                                .logVerbose("[FacebookHelperCallback][onError():exception ="
                                        + exception.getMessage() + "]");
                    }

                    @Override
                    public void onSuccess(String token, String uid,
                            String userName) {
                        // The channel token, uid and display name are kept on the player, and the
                        // account is set to an empty string, replacing any value from the intent
                        // or an earlier attempt.
                        accountLoginAgpPlayer.setChannelToken(token);
                        accountLoginAgpPlayer.setChannelUid(uid);
                        accountLoginAgpPlayer.setExtra3(userName);
                        accountLoginAgpPlayer.setEglsAccount("", false);

                        // The request type is sent as its ordinal in text form; the receiver
                        // compares NativeManager.getPassportRequestType with the same ordinal to
                        // reach the Facebook branch.
                        NativeManager.loginThird(
                                String.valueOf(RequestType.loginThirdFacebook
                                        .ordinal()), uid, token);

                        AGPLogger.logVerbose("[FacebookHelperCallback][onSuccess():uid ="
                                + uid + "]");
                        // Only the uid is logged in full; the token is masked.
                        AGPLogger.logVerbose("[FacebookHelperCallback][onSuccess():token = ***]");
                    }
                });
    }

    /**
     * Login google plus.
     * 
     * @param isNeedLogout
     *            sign out first, so another account can be chosen
     */
    private void loginGooglePlus(boolean isNeedLogout) {
        // Unlike loginFacebook, this shows the dialog itself as well, on top of the call made in
        // onClick.
        agpProgress.show();
        AGSManager.getGoogleSignInHelper().requestLogin(this, 1, isNeedLogout,
                new GoogleSignInHelper.GoogleSignInCallback() {
                    @Override
                    public void onCancel() {
                        agpProgress.dismiss();
                        AGPLogger
                                .logVerbose("[GooglePlusHelperIICallback][onCancel():login cancel]");
                    }

                    @Override
                    public void onError() {
                        agpProgress.dismiss();
                        AGPLogger
                                .logVerbose("[GooglePlusHelperIICallback][onError():login error]");
                    }

                    @Override
                    public void onSuccess(String token, String uid,
                            String userName) {

                        // The same fields are set as in the Facebook path, so the receiver's query
                        // branch treats both sign-ins alike apart from the account type.
                        accountLoginAgpPlayer.setChannelToken(token);
                        accountLoginAgpPlayer.setEglsAccount("", false);
                        accountLoginAgpPlayer.setExtra3(userName);
                        accountLoginAgpPlayer.setChannelUid(uid);

                        // The Google request type ordinal is what routes the passport reply to the
                        // receiver's loginThirdGoogle branch.
                        NativeManager.loginThird(
                                String.valueOf(RequestType.loginThirdGoogle
                                        .ordinal()), uid, token);
                        AGPLogger.logVerbose("[GooglePlusHelperIICallback][googleLoginCallback():uid ="
                                + uid + "]");
                        AGPLogger.logVerbose("[GooglePlusHelperIICallback][googleLoginCallback():token = ***]");
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to PermissionHelper.checkOverlayPermission with its request
        // code; the result code and data are not read here.
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.checkOverlayPermission(this, requestCode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // The branches compare against ids stored by initViews, so clicks can be matched only
        // after initViews has run.
        int id = view.getId();
        if (id == btnAccountLoginReturnId) {
            // Return goes to AGPAlreadyLoginActivity when PlayerDatabase reports a last player and
            // to AGPIndexActivity otherwise. The database is closed before the next screen starts,
            // and closeSelf also finishes the user center.
            PlayerDatabase database = new PlayerDatabase(this);
            if (database.hasLastData()) {
                Intent intent = new Intent(this, AGPAlreadyLoginActivity.class);
                database.close();
                startActivity(intent);
                closeSelf();
            } else {
                Intent intent = new Intent(this, AGPIndexActivity.class);
                database.close();
                startActivity(intent);
                closeSelf();
            }
        } else if (id == btnAccountLoginForgetId) {
            // The forget screen is opened without closing this one, so backing out of it returns
            // here.
            Intent intent = new Intent(this, AGPForgetActivity.class);
            startActivity(intent);
        } else if (id == btnAccountLoginSubmitId) {
            // The username is reread on each tap and overwrites currentUserAccount, which the
            // receiver later saves as the player's account.
            currentUserAccount = etAccountLoginUsername.getText().toString();
            String password = etAccountLoginPassword.getText().toString();
            // An empty username stops here with a prompt, before the password is looked at.
            if (currentUserAccount == null || currentUserAccount.equals("")) {
                Toast.makeText(
                        this,
                        getString(ResourceUtil.getStringId(this,
                                "egls_agp_please_input_account")),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Emoji are removed by joining the pieces that splitByEmoji returns. For example,
                // if it returned ["ab", "cd"], the name would become "abcd" and the field would be
                // rewritten. A single piece leaves the text as typed.
                String[] emojiStrArray = EmojiUtil.splitByEmoji(currentUserAccount);
                if (emojiStrArray.length > 1) {
                    String filterStr = "";
                    for (int i = 0; i < emojiStrArray.length; i++) {
                        filterStr += emojiStrArray[i];
                    }
                    currentUserAccount = filterStr;
                    etAccountLoginUsername.setText(currentUserAccount);
                }

                // The password check runs only after filtering, so an empty password still leaves
                // the cleaned username in the field.
                if (password == null || password.equals("")) {
                    Toast.makeText(
                            this,
                            getString(ResourceUtil.getStringId(this,
                                    "egls_agp_please_input_password")),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Login
                    accountLoginAgpPlayer.setEglsAccount(currentUserAccount, true);
                    // The account and password are put on the player before the request so they
                    // are ready when the receiver saves it. The dialog stays up until a broadcast
                    // reply dismisses it.
                    accountLoginAgpPlayer.setUserPassword(password, true);
                    agpProgress.show();
                    // The call sends the filtered account and the raw password; the result arrives
                    // later as a broadcast, not as a return value.
                    NativeManager.login(currentUserAccount, password);
                }
            }
        } else if (id == ibAccountLoginGoogleId) {
            // Google sign-in checks isGooglePlusEnabled while Facebook checks
            // isFacebookEnabled; when the check fails, the tap does nothing.
            if (AGPHelper.getInstance().isGooglePlusEnabled()) {
                agpProgress.show();
                loginGooglePlus(true);
            }
        } else if (id == ibAccountLoginFacebookId) {
            if (AGPHelper.getInstance().isFacebookEnabled()) {
                agpProgress.show();
                loginFacebook(true);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before setContentView because initViews reads isOtherAccount and the
        // player it prepares, while initViews itself needs the inflated layout.
        super.onCreate(savedInstanceState);
        AGPLogger.logDebug("[AGPAccountLoginActivity][onCreate():START]");

        initData();
        setContentView(ResourceUtil.getLayoutId(this,
                "egls_agp_accountlogin_layout"));

        initViews();

        // Finishes the security screen if one is open, so backing out of this screen does not
        // return to it.
        if (AGPSecurityActivity.me != null) {
            AGPSecurityActivity.me.finish();
        }

        AGPLogger.logDebug("[AGPAccountLoginActivity][onCreate():END]");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver only if initData created it; the static me and agpProgress
        // fields keep their values after this.
        if (accountLoginReceiver != null) {
            unregisterReceiver(accountLoginReceiver);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so auto-repeats are ignored. It takes the same
        // route as the return button and returns true so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PlayerDatabase database = new PlayerDatabase(this);
            boolean hasLastData = database.hasLastData();
            if (hasLastData) {
                Intent intent = new Intent(this, AGPAlreadyLoginActivity.class);
                database.close();
                startActivity(intent);
                closeSelf();
            } else {
                Intent intent = new Intent(this, AGPIndexActivity.class);
                database.close();
                startActivity(intent);
                closeSelf();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations remove the transition when this screen is left.
        overridePendingTransition(0, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRequestPermissionsResult(int,
     * java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Only the request code and grant results are forwarded; the permission names are not
        // passed on.
        PermissionHelper.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
