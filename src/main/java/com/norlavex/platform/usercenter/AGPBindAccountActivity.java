/*
 * Shows a screen that offers to bind the current account to EGLS, Google or Facebook. Which rows
 * are visible depends on the passport policy region read at creation. The EGLS choice hands over
 * to AGPRegisterActivity with the Bind operation code and closes this screen. The Google and
 * Facebook choices show a progress dialog, run the provider sign-in, store the returned token, uid
 * and display name in a fresh AGPFreeAccountPlayer, and ask NativeManager to bind.
 * BindAccountReceiver delivers the outcome later by reading and writing this activity's player,
 * progress dialog and bindThirdSuccess fields, and it uses the static me reference as its Context.
 */
package com.norlavex.platform.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlavex.platform.account.AGPFreeAccountPlayer;
import com.norlavex.platform.account.AGPRegisterActivity;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.EventType;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.facebook.FacebookException;

public class AGPBindAccountActivity extends Activity implements View.OnClickListener {

    /**
     * Most recently created instance, set in initData. BindAccountReceiver uses it as the Context
     * for strings, toasts and the player database.
     */
    static Activity me;

    /**
     * Collects provider credentials for a bind. Google and Facebook attempts replace it with a new
     * instance, so values from an earlier attempt do not carry over. On success the receiver fills
     * in the rest from the last stored player.
     */
    AGPFreeAccountPlayer bindFreeAccountAGPPlayer = null;

    /**
     * Created in initData and shown by the Google and Facebook clicks. It is dismissed on sign-in
     * cancel or error, or by the receiver once the bind result is known.
     */
    ProgressDialog agpProgress = null;

    /**
     * EventType ordinal of the current action: Bind by default and for EGLS, BindGoogle or
     * BindFacebook for the third-party paths.
     */
    private int operationCode = -1;

    private BindAccountReceiver bindAccountReceiver;

    private Button btnBindAccountReturn;
    // EGLS
    private ImageButton ibBindAccountEGLS;
    // GooglePlus
    private ImageButton ibBindAccountGooglePlus;
    // Facebook
    private ImageButton ibBindAccountFacebook;
    //EGLS
    private LinearLayout llBindAccountEGLS;
    //GooglePlus
    private LinearLayout llBindAccountGooglePlus;
    //Facebook
    private LinearLayout llBindAccountFacebook;

    /**
     * Resolved view ids are kept so that onClick can compare a clicked view's id against them
     * directly.
     */
    private int btnBindAccountReturnId;
    private int ibBindAccountEGLSId;
    private int ibBindAccountGooglePlusId;
    private int ibBindAccountFacebookId;
    private int llBindAccountEGLSId;
    private int llBindAccountGooglePlusId;
    private int llBindAccountFacebookId;

    /**
     * Set by BindAccountReceiver and true only after a SUCCESS result. When it is true, the
     * receiver saves the player and finishes this activity.
     */
    boolean bindThirdSuccess = false;


    /**
     * Region ordinal from the policy config. It stays -1 until initData reads it, and initViews
     * relies on it being set.
     */
    private int passportPolicy = -1;

    /**
     * 提示当前帐号令牌失效并关闭进度框
     */
    final void callbackReLogin(final int accountType) {
        // Quick and EGLS use the relog-in text, while Google and Facebook use the log-out text.
        // Any other type leaves the message empty, and the toast is still shown.
        String message = "";
        if (accountType == AccountType.Quick.ordinal()) {
            message = getString(ResourceUtil.getStringId(this, "egls_agp_now_your")) + getString(ResourceUtil.getStringId(this, "egls_agp_account_free")) + getString(ResourceUtil.getStringId(this, "egls_agp_token_failure_relog_in"));
        } else if (accountType == AccountType.EGLS.ordinal()) {
            message = getString(ResourceUtil.getStringId(this, "egls_agp_now_your")) + getString(ResourceUtil.getStringId(this, "egls_agp_account_egls")) + getString(ResourceUtil.getStringId(this, "egls_agp_token_failure_relog_in"));

        } else if (accountType == AccountType.GooglePlus.ordinal()) {
            message = getString(ResourceUtil.getStringId(this, "egls_agp_now_your")) + getString(ResourceUtil.getStringId(this, "egls_agp_account_google_plus")) + getString(ResourceUtil.getStringId(this, "egls_agp_token_failure_log_out"));

        } else if (accountType == AccountType.Facebook.ordinal()) {
            message = getString(ResourceUtil.getStringId(this, "egls_agp_now_your")) + getString(ResourceUtil.getStringId(this, "egls_agp_account_facebook")) + getString(ResourceUtil.getStringId(this, "egls_agp_token_failure_log_out"));
        }
        Toast.makeText(AGPBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
        // The receiver's LOGIN_FAIL branches call this method instead of dismissing the dialog
        // themselves, so the dismiss here is what closes it.
        agpProgress.dismiss();
    }

    /**
     * Used after handing off to AGPRegisterActivity so this screen does not stay on the back
     * stack.
     */
    private void closeSelf() {
        this.finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assigned first so that the static reference is ready before the receiver below can fire.
        me = this;
        operationCode = EventType.Bind.ordinal();
        bindAccountReceiver = new BindAccountReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlavex.platform.RECEIVER");

        // From Android 13 (TIRAMISU), a receiver registered at runtime must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bindAccountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bindAccountReceiver, filter);
        }

        bindFreeAccountAGPPlayer = new AGPFreeAccountPlayer();

        agpProgress = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a bind is outstanding. Only the
        // callbacks and the receiver dismiss it.
        agpProgress.setCancelable(false);
        agpProgress.markFinished();
        agpProgress.hideProgressText();
        passportPolicy = AGPHelper.getInstance().getPolicyConfig().getPassportPolicy();
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {

        btnBindAccountReturnId = ResourceUtil.getViewId(this, "btn_bindaccount_return");
        btnBindAccountReturn = (Button)findViewById(btnBindAccountReturnId);
        btnBindAccountReturn.setOnClickListener(this);

        ibBindAccountEGLSId = ResourceUtil.getViewId(this, "ib_bindaccount_egls");
        ibBindAccountEGLS = (ImageButton)findViewById(ibBindAccountEGLSId);
        ibBindAccountEGLS.setOnClickListener(this);

        ibBindAccountGooglePlusId = ResourceUtil.getViewId(this, "ib_bindaccount_googleplus");
        ibBindAccountGooglePlus = (ImageButton)findViewById(ibBindAccountGooglePlusId);
        ibBindAccountGooglePlus.setOnClickListener(this);

        ibBindAccountFacebookId = ResourceUtil.getViewId(this, "ib_bindaccount_facebook");
        ibBindAccountFacebook = (ImageButton)findViewById(ibBindAccountFacebookId);
        ibBindAccountFacebook.setOnClickListener(this);

        llBindAccountEGLSId = ResourceUtil.getViewId(this, "ll_bindaccount_egls");
        llBindAccountEGLS = (LinearLayout)findViewById(llBindAccountEGLSId);

        llBindAccountGooglePlusId = ResourceUtil.getViewId(this, "ll_bindaccount_googleplus");
        llBindAccountGooglePlus = (LinearLayout)findViewById(llBindAccountGooglePlusId);

        llBindAccountFacebookId = ResourceUtil.getViewId(this, "ll_bindaccount_facebook");
        llBindAccountFacebook = (LinearLayout)findViewById(llBindAccountFacebookId);

        // tw shows Google and Facebook unless info-security mode is on. kr shows them and hides
        // the EGLS row. Any other region, including the -1 default, hides the two third-party rows
        // and leaves EGLS as the layout defines it.
        if (passportPolicy == Region.tw.ordinal()) {
            if (!AGPLogger.isInfoSecurityMode()) {
                llBindAccountGooglePlus.setVisibility(View.VISIBLE);
                llBindAccountFacebook.setVisibility(View.VISIBLE);
            } else {
                llBindAccountGooglePlus.setVisibility(View.GONE);
                llBindAccountFacebook.setVisibility(View.GONE);
            }
        } else if (passportPolicy == Region.kr.ordinal()) {
            llBindAccountGooglePlus.setVisibility(View.VISIBLE);
            llBindAccountFacebook.setVisibility(View.VISIBLE);
            llBindAccountEGLS.setVisibility(View.GONE);
        } else {
            llBindAccountGooglePlus.setVisibility(View.GONE);
            llBindAccountFacebook.setVisibility(View.GONE);
        }
    }

    private void loginFacebook(final boolean isNeedLogout) {
        AGPLogger.logDebug("AGPBindAccountActivity - loginFacebook():executed");

        // The sign-in runs, and the player is reset, only while Facebook is enabled in AGPHelper.
        if (AGPHelper.getInstance().isFacebookEnabled()) {
            bindFreeAccountAGPPlayer = new AGPFreeAccountPlayer();
            AGSManager.getFacebookHelper().requestLogin(this, FacebookHelper.LOGIN_MODE_IMMEDIATENESS, isNeedLogout, new FacebookHelper.FacebookSignInCallback() {
                @Override
                public void onCancel() {
                    agpProgress.dismiss();
                    AGPLogger.logVerbose("[FacebookHelperCallback][onCancel():login cancel]");
                }

                @Override
                public void onSuccess(String token, String uid, String displayName) {
                    // These values stay on the activity's player until the receiver completes it
                    // with the EGLS login data and writes it to the database.
                    bindFreeAccountAGPPlayer.setChannelToken(token);
                    bindFreeAccountAGPPlayer.setChannelUid(uid);
                    bindFreeAccountAGPPlayer.setExtra3(displayName);
                    bindFreeAccountAGPPlayer.setUserPassword("", false);
                    // The result comes back asynchronously through the com.norlavex.platform.RECEIVER
                    // broadcast, so the progress stays open here and the receiver dismisses it.
                    NativeManager.bindThird(String.valueOf(RequestType.bindThirdFacebook.ordinal()), token);
                    AGPLogger.logVerbose("[FacebookHelperCallback][onSuccess():uid =" + uid + "]");
                    // Only the uid is logged; the token is masked.
                    AGPLogger.logVerbose("[FacebookHelperCallback][onSuccess():token = ***]");
                }

                @Override
                public void onError(FacebookException exception) {
                    agpProgress.dismiss();
                    AGPLogger.logVerbose("[FacebookHelperCallback][onError():exception =" + exception.getMessage() + "]");
                }
            });
        }
    }

    /**
     * 调起google+登录
     */
    private void loginGooglePlus(final boolean isNeedLogout) {
        AGPLogger.logDebug("AGPBindAccountActivity - loginGooglePlus():executed");

        // Reset before sign-in, so that the success callback writes into a clean player.
        bindFreeAccountAGPPlayer = new AGPFreeAccountPlayer();
        AGSManager.getGoogleSignInHelper().requestLogin(this, 1, isNeedLogout, new GoogleSignInHelper.GoogleSignInCallback() {
            @Override
            public void onCancel() {
                agpProgress.dismiss();
                AGPLogger.logVerbose("[GooglePlusHelperIICallback][onCancel():login cancel]");
            }

            @Override
            public void onError() {
                agpProgress.dismiss();
                AGPLogger.logVerbose("[GooglePlusHelperIICallback][onCancel():login error]");
            }

            @Override
            public void onSuccess(String token, String uid, String displayName) {
                // Captures the same credentials as the Facebook path. The bind result arrives
                // through the broadcast receiver, which also dismisses the progress dialog.
                bindFreeAccountAGPPlayer.setChannelToken(token);
                bindFreeAccountAGPPlayer.setChannelUid(uid);
                bindFreeAccountAGPPlayer.setExtra3(displayName);
                bindFreeAccountAGPPlayer.setUserPassword("", false);

                NativeManager.bindThird(String.valueOf(RequestType.bindThirdGoogle.ordinal()), token);
                AGPLogger.logVerbose("[GooglePlusHelperIICallback][googleLoginCallback():uid =" + uid + "]");
                AGPLogger.logVerbose("[GooglePlusHelperIICallback][googleLoginCallback():data = ***]");
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code to PermissionHelper so it can react to a return from the overlay
        // permission screen.
        PermissionHelper.checkOverlayPermission(this, requestCode);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btnBindAccountReturnId) {
            // The return button closes the screen without binding.
            this.finish();

        } else if (id == ibBindAccountEGLSId) {
            operationCode = EventType.Bind.ordinal();
            Intent intent = new Intent(AGPBindAccountActivity.this, AGPRegisterActivity.class);
            intent.putExtra("operationCode", operationCode);
            startActivity(intent);
            // The EGLS bind continues in AGPRegisterActivity, which receives the Bind operation
            // code as an extra.
            closeSelf();
        } else if (id == ibBindAccountGooglePlusId) {
            operationCode = EventType.BindGoogle.ordinal();
            agpProgress.show();
            // The SDK-initialized flag is passed as isNeedLogout; the receiver sets it false after
            // a successful bind and true after a token or duplicate failure.
            loginGooglePlus(AGPHelper.getInstance().isSdkInitialized());
        } else if (id == ibBindAccountFacebookId) {
            // Mirrors the Google branch, with the Facebook operation code and the same
            // isNeedLogout source.
            operationCode = EventType.BindFacebook.ordinal();
            agpProgress.show();
            loginFacebook(AGPHelper.getInstance().isSdkInitialized());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AGPLogger.logDebug("[AGPBindAccountActivity][onCreate():START]");
        //初始化数据
        initData();
        //设置布局
        setContentView(ResourceUtil.getLayoutId(this, "egls_agp_bindaccount_layout"));
        //初始化组件
        initViews();

        AGPLogger.logDebug("[AGPBindAccountActivity][onCreate():END]");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. Finishing the activity after a successful bind
        // leads here and stops further broadcasts.
        if (bindAccountReceiver != null) {
            this.unregisterReceiver(bindAccountReceiver);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources suppress the transition when this screen is paused or left.
        overridePendingTransition(0, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to PermissionHelper together with this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
