package com.norlavex.socialization.google.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * The helper. google login
 *
 */
public class GoogleSignInHelper {

    /**
     * Set by requestLogin and read when the sign-in screen reports back. Only the latest request's
     * callback is kept, so a second request replaces the first.
     */
    public static GoogleSignInCallback googleSignInCallback = null;

    public interface GoogleSignInCallback {
        /**
         * @param token the id token
         * @param uid the google account id
         * @param name the display name of the one
         */
        void onSuccess(String token, String uid, String name);

        void onCancel();

        void onError();
    }

    private static GoogleSignInHelper instance = null;

    private GoogleSignInHelper() {
    }

    public static synchronized GoogleSignInHelper getInstance() {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    /**
     * Request login. The result comes back through the callback from GoogleSignInActivity.
     *
     * @param act the act
     * @param loginMode the login mode (1: immediate, the only one used)
     * @param isNeedLogout sign out first, so another account can be chosen
     * @param signInCallback the sign in callback
     */
    public void requestLogin(Activity act, int loginMode, boolean isNeedLogout, GoogleSignInCallback signInCallback) {
        // Stored before the activity starts so the callback is in place when the result arrives.
        // With a null act nothing starts, but the callback is still replaced.
        GoogleSignInHelper.googleSignInCallback = signInCallback;

        if (act != null) {
            Intent intent = new Intent(act, GoogleSignInActivity.class);
            intent.putExtra("isNeedLogout", isNeedLogout);
            act.startActivity(intent);
        }
    }
}
