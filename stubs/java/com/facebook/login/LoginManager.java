// Stand-in for the Facebook Android SDK's LoginManager. A login signs in the account named by the
// system property stub.facebook.user ("uid:name"), with a token computed from it, and reports a
// cancel when the property is not set. The registered callback is answered on the main looper;
// the profile follows in a later message, as the SDK loads it after the token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions and activity are ignored. The SDK opens a login screen and reports through
     * the CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String user = System.getProperty("stub.facebook.user", "");
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (user.length() == 0) {
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                int colon = user.indexOf(':');
                final String uid = colon < 0 ? user : user.substring(0, colon);
                final String name = colon < 0 ? user : user.substring(colon + 1);
                String token = UUID.nameUUIDFromBytes(("facebook:" + uid).getBytes()).toString();
                AccessToken accessToken = new AccessToken(token, uid);
                AccessToken.setCurrentAccessToken(accessToken);
                if (target != null) {
                    target.onSuccess(new LoginResult(accessToken));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Profile.setCurrentProfile(new Profile(uid, name));
                    }
                });
            }
        });
    }
}
