/*
 * Runs the Facebook sign-in screen that FacebookHelper.requestLogin starts, reporting the outcome
 * through the static FacebookHelper.facebookSignInCallback. initData copies the intent extras into
 * static fields, and onCreate then registers the login callback, builds the views and, by mode,
 * logs out, logs in or does nothing yet. In normal mode a visible screen shows the current user,
 * and updateUI runs a countdown thread that reports the existing session and closes the screen. In
 * immediate mode the screen is transparent, login starts at once, and the result comes back
 * through onActivityResult into the registered FacebookCallback. loginMode, operatingTime,
 * isRunning and isNeedLogout are static, so a new instance sees the values the last one left.
 */
package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.manager.components.AGMAdministrator;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.norlavex.platform.utils.ResourceUtil;

import java.util.Arrays;

public class FacebookSignInActivity extends Activity {

    public static final int LOGIN_MODE_NORMAL = 0;
    public static final int LOGIN_MODE_IMMEDIATENESS = 1;

    private CallbackManager loginCallbackManager;
    private LoginButton fbLoginButton;

    private ProfilePictureView profilePictureView;
    private TextView greeting;
    private TextView timer;

    /**
     * Length of the countdown in steps. initData sets it to 3 in normal mode and 0 in immediate
     * mode; the thread counts down a copy of it.
     */
    private static int operatingTime = 3;

    /**
     * Comes from the "loginMode" extra; initData falls back to LOGIN_MODE_IMMEDIATENESS when the
     * extra is absent.
     */
    private static int loginMode = 0;

    /**
     * Set true when the countdown thread starts and cleared by the back key. The thread checks it
     * before each step and again just before reporting success.
     */
    private static boolean isRunning = false;
    /**
     * Cleared once it has been acted on in onCreate, so a logout happens at most once per request.
     */
    private static boolean isNeedLogout = false;

    private LinearLayout llForeground;
    private RelativeLayout rlBackground;

    /**
     * True while a current access token exists. updateUI forces it false on the first call after
     * install or upgrade, which stops the countdown from starting.
     */
    private boolean enableButtons = false;

    /**
     * The screen's handler. 0 turns the countdown text white, 4 clears the
     * greeting and picture, and any other value is shown as the remaining seconds. Case 4 does not
     * null-check the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the activity on the main thread, so the countdown thread
            // posts step numbers here rather than touching the views itself.
            switch (msg.what) {
                case 0:
                    if (timer != null) {
                        timer.setTextColor(Color.WHITE);
                    }
                    break;
                case 4:
                    timer.setVisibility(View.INVISIBLE);
                    profilePictureView.setProfileId(null);
                    greeting.setText(null);
                    break;
                default:
                    if (timer != null) {
                        timer.setText(msg.what + "");
                    }
                    break;
            }
        }
    };

    private SharedPreferences sharedPreferences = null;
    private Profile profile = null;
    /**
     * Read from application meta-data in initData. When true, "user_friends" is added to the read
     * permissions before login starts.
     */
    private boolean isSetUserFriend = false;
    private ProfileTracker profileTracker;
    /**
     * Kept so updateUI can tell that a countdown is already alive and not start a second one.
     */
    private Thread countdownThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        FacebookSdk.sdkInitialize(getApplicationContext());

        loginCallbackManager = CallbackManager.Factory.create();
        // LoginManager is a singleton; its results reach this callback only because
        // onActivityResult forwards them to loginCallbackManager.
        LoginManager.getInstance().registerCallback(loginCallbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // On success, nothing is reported until the current profile changes,
                        // because immediate mode reads the user's name from
                        // Profile.getCurrentProfile().
                        profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                                // Stops after the first change, so one login gives at most one
                                // report or one updateUI call.
                                profileTracker.stopTracking();
                                switch (loginMode) {
                                    case LOGIN_MODE_NORMAL:
                                        // Normal mode hands off to updateUI, which finds the new
                                        // token and profile and starts the countdown that reports
                                        // success.
                                        updateUI();
                                        break;
                                    case LOGIN_MODE_IMMEDIATENESS:
                                        if (loginResult != null) {
                                            AccessToken accessToken = loginResult.getAccessToken();
                                            profile = Profile.getCurrentProfile();
                                            String name = profile.getName();
                                            if (accessToken != null) {
                                                // Stores the token in the shared helper so that its
                                                // getFacebookUser and getUserFriends have a session
                                                // to use.
                                                AGSHelper.getInstance().getFacebookHelper()
                                                        .setAccessToken(accessToken);

                                                String uid = accessToken.getUserId();
                                                String token = accessToken.getToken();
                                                if (FacebookHelper.facebookSignInCallback != null) {
                                                    FacebookHelper.facebookSignInCallback.onSuccess(token,
                                                            uid, name);
                                                }
                                                // The screen closes only when the result carries a
                                                // token.
                                                finish();
                                            }
                                        }
                                        break;
                                }
                            }
                        };
                        profileTracker.startTracking();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel refreshes the screen first. In immediate mode the screen closes
                        // only when a callback is set; otherwise the transparent screen stays
                        // open.
                        updateUI();
                        switch (loginMode) {
                            case LOGIN_MODE_NORMAL:
                                break;
                            case LOGIN_MODE_IMMEDIATENESS:
                                if (FacebookHelper.facebookSignInCallback != null) {
                                    FacebookHelper.facebookSignInCallback.onCancel();
                                    finish();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Errors follow the same path as cancel: refresh the screen, then report
                        // and close only in immediate mode with a callback set.
                        updateUI();
                        switch (loginMode) {
                            case LOGIN_MODE_NORMAL:
                                break;
                            case LOGIN_MODE_IMMEDIATENESS:
                                if (FacebookHelper.facebookSignInCallback != null) {
                                    FacebookHelper.facebookSignInCallback.onError(exception);
                                    finish();
                                }
                                break;
                        }
                    }
                });

        // The layout is looked up by name through ResourceUtil. It must be set before initViews,
        // or findViewById finds nothing.
        setContentView(ResourceUtil.getLayoutId(FacebookSignInActivity.this,
                "com_facebook_login_layout"));

        initViews();

        switch (loginMode) {
            case LOGIN_MODE_NORMAL:
                // Normal mode: a session with a known profile is logged out only when the caller
                // asked for it. Otherwise the countdown in updateUI (reached from onResume)
                // reports it.
                enableButtons = AccessToken.getCurrentAccessToken() == null ? false : true;
                profile = Profile.getCurrentProfile();
                if (enableButtons && profile != null) {
                    if (isNeedLogout) {
                        isNeedLogout = false;
                        fbLoginButton.facebookLogout();
                    }
                }
                break;
            case LOGIN_MODE_IMMEDIATENESS:
                // Immediate mode with a session and a profile: if logout was asked for, log out,
                // wait 500 ms on the main thread, then log in again. Without logout nothing starts
                // here, and onResume's updateUI runs a zero-length countdown that reports the
                // session at once.
                enableButtons = AccessToken.getCurrentAccessToken() != null ? true : false;
                profile = Profile.getCurrentProfile();
                if (enableButtons && profile != null) {
                    if (isNeedLogout) {
                        isNeedLogout = false;
                        fbLoginButton.facebookLogout();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (isSetUserFriend) {
                            fbLoginButton.setReadPermissions(Arrays.asList("public_profile",
                                    "user_friends"));
                        }
                        fbLoginButton.facebookLogin();
                    }
                } else {
                    // No session or no profile: the logout request is dropped and a fresh login
                    // starts, with "user_friends" added when the meta-data asks for it.
                    if (isNeedLogout) {
                        isNeedLogout = false;
                    }

                    if (isSetUserFriend) {
                        fbLoginButton.setReadPermissions(Arrays.asList("public_profile",
                                "user_friends"));
                    }
                    fbLoginButton.facebookLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so Facebook app events see when this screen is in
        // front.
        AppEventsLogger.activateApp(this);
        // Re-checks the session each time the screen comes back; a countdown still running goes on
        // and no second one starts.
        updateUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login FacebookCallback registered in onCreate never fires.
        loginCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A login whose profile never arrived leaves the tracker running; it goes with the screen.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handles only the first press of a held key. Back is always taken, so in immediate
            // mode it does nothing; other keys go to the system.
            if (event.getRepeatCount() == 0) {
                isRunning = false;
                switch (loginMode) {
                    case LOGIN_MODE_NORMAL:
                        // Normal mode treats back as a cancel: report it if a callback is set,
                        // then close.
                        if (FacebookHelper.facebookSignInCallback != null) {
                            FacebookHelper.facebookSignInCallback.onCancel();
                        }
                        finish();
                        break;
                    case LOGIN_MODE_IMMEDIATENESS:
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshes enableButtons and profile, applies the version check, and then either shows the
     * greeting and starts the countdown or clears the views.
     */
    private void updateUI() {
        enableButtons = AccessToken.getCurrentAccessToken() != null ? true : false;
        profile = Profile.getCurrentProfile();

        // After a first run or an app upgrade, don't reuse the remembered session
        sharedPreferences = getSharedPreferences("version", MODE_PRIVATE);
        int historyVersionCode = sharedPreferences.getInt("versionCode", 0);
        int currentVersionCode = 0;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: with nothing stored (0), or stored 12 against a current 13, the views are
        // cleared and the session is not reused. The current code is then saved, so the next call
        // with 13 against 13 passes.
        if (historyVersionCode == 0 || historyVersionCode < currentVersionCode) {
            timer.setVisibility(View.INVISIBLE);
            profilePictureView.setProfileId(null);
            greeting.setText(null);

            enableButtons = false;

            try {
                sharedPreferences = getSharedPreferences("version", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Clears every key in the "version" preferences before writing the current code.
                // commit writes synchronously.
                edit.clear();
                edit.putInt("versionCode", currentVersionCode);
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (enableButtons && profile != null) {
            // A countdown that is still alive keeps going, and the views it already set are left
            // as they are.
            if (countdownThread != null && countdownThread.isAlive()) {
                return;
            }
            timer.setVisibility(View.VISIBLE);
            // The text starts at "3" whatever operatingTime is. In immediate mode the first
            // message is 0, which only recolors the timer.
            timer.setText("3");
            profilePictureView.setProfileId(profile.getId());
            greeting.setText(getString(ResourceUtil.getStringId(this, "com_facebook_hello_user"))
                    + profile.getFirstName());

            // Count down, then report the existing session as a successful login
            countdownThread = new Thread() {
                public void run() {
                    // Counts a local copy, so the static operatingTime stays ready for the next
                    // run.
                    int tmpOpTime = operatingTime;
                    // Each sleep is 100 ms longer than the last: 100, 200, 300, 400, 500. After
                    // the 500 ms sleep the count drops by one and the delay resets, so each step
                    // takes 1.5 s. From 3, reaching 0 takes about 4.5 s.
                    int millRate = 0;
                    isRunning = true;
                    while (isRunning) {
                        if (tmpOpTime < 0) {
                            break;
                        }
                        try {
                            // If the session disappears mid-count (for example after a logout),
                            // message 4 clears the views and the thread ends without reporting.
                            if (AccessToken.getCurrentAccessToken() == null) {
                                handler.sendEmptyMessage(4);
                                break;
                            } else {
                                if (tmpOpTime > 0) {
                                    millRate += 100;
                                    sleep(millRate);
                                    if (millRate == 500) {
                                        tmpOpTime--;
                                        millRate = 0;
                                    }
                                    // Posts the count after each sleep. When it reaches 0 the
                                    // message hits case 0, which recolors the text instead of
                                    // showing the digit, so "1" stays on screen.
                                    handler.sendEmptyMessage(tmpOpTime);
                                } else if (tmpOpTime == 0) {
                                    handler.sendEmptyMessage(tmpOpTime);
                                    if (AccessToken.getCurrentAccessToken() == null) {
                                        // Going round again hits the null-token check at the top,
                                        // which clears the views and ends the loop.
                                        continue;
                                    }
                                    // A back press during the countdown clears isRunning, so the
                                    // report is skipped but the screen still closes.
                                    if (isRunning) {

                                        AGSHelper.getInstance().getFacebookHelper()
                                                .setAccessToken(AccessToken.getCurrentAccessToken());
                                        String token = AccessToken.getCurrentAccessToken().getToken();
                                        profile = Profile.getCurrentProfile();
                                        // Without a current profile, uid and name are reported as
                                        // empty strings, while the token is still passed.
                                        String uid = "";
                                        String name = "";
                                        if (profile != null) {
                                            uid = profile.getId();
                                            name = profile.getName();
                                        }

                                        if (FacebookHelper.facebookSignInCallback != null) {
                                            FacebookHelper.facebookSignInCallback.onSuccess(token,
                                                    uid, name);
                                        }
                                    }
                                    // finish is called from the countdown thread, whether or not
                                    // success was reported.
                                    finish();
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            countdownThread.start();
        } else {
            timer.setVisibility(View.INVISIBLE);
            profilePictureView.setProfileId(null);
            greeting.setText(null);
        }
    }

    private void initViews() {

        // Every view is found by resource name through ResourceUtil rather than by a generated id.
        profilePictureView = (ProfilePictureView) findViewById(ResourceUtil.getViewId(
                FacebookSignInActivity.this, "profilePicture"));
        greeting = (TextView) findViewById(ResourceUtil.getViewId(FacebookSignInActivity.this, "greeting"));
        timer = (TextView) findViewById(ResourceUtil.getViewId(FacebookSignInActivity.this, "timer"));
        fbLoginButton = (LoginButton) findViewById(ResourceUtil.getViewId(
                FacebookSignInActivity.this, "login_button"));

        rlBackground = (RelativeLayout) findViewById(ResourceUtil.getViewId(
                FacebookSignInActivity.this, "background"));
        llForeground = (LinearLayout) findViewById(ResourceUtil.getViewId(
                FacebookSignInActivity.this, "foreground"));

        switch (loginMode) {
            case LOGIN_MODE_NORMAL:
                rlBackground.setBackgroundColor(Color.WHITE);
                llForeground.setVisibility(View.VISIBLE);
                break;
            case LOGIN_MODE_IMMEDIATENESS:
                // The alpha is zero, so immediate mode shows only the Facebook login UI over the
                // previous screen, with this screen's own controls hidden.
                rlBackground.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                llForeground.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void initData() {
        loginMode = this.getIntent().getIntExtra("loginMode", LOGIN_MODE_IMMEDIATENESS);
        isNeedLogout = this.getIntent().getBooleanExtra("isNeedLogout", false);

        // An unrecognised mode leaves operatingTime at whatever the previous instance set.
        switch (loginMode) {
            case LOGIN_MODE_NORMAL:
                operatingTime = 3;
                break;
            case LOGIN_MODE_IMMEDIATENESS:
                operatingTime = 0;
                break;
            default:
                break;
        }

        // Missing meta-data defaults to false, so "user_friends" is not requested.
        isSetUserFriend = AGMAdministrator.getApplicationMetaInfo(this).metaData.getBoolean(
                AGSGlobal.META_CNANNEL_PERMISSION_USER_FRIEND, false);
    }
}
