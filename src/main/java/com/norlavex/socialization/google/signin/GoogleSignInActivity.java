/*
 * Runs one Google sign-in and finishes. onCreate builds a client that asks for an id token and
 * profile, then either reuses the last signed-in account or starts the sign-in screen. Success
 * reaches the static callback in GoogleSignInHelper through onSignedIn, failure through the catch
 * in onActivityResult, and the activity finishes after either.
 */
package com.norlavex.socialization.google.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;

/**
 * Transparent screen that runs the Google sign-in started by GoogleSignInHelper.requestLogin and
 * reports it through GoogleSignInHelper.googleSignInCallback.
 */
public class GoogleSignInActivity extends Activity {

    private static final int RC_SIGN_IN = 9002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the sign-in screen is already running, so it is not started twice;
        // its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // The id token is asked for the game server's client id, which checks it.
        String serverClientId = AGMAdministrator.getApplicationMetaInfo(this).metaData.getString(AGSGlobal.META_CHANNEL_SERVER_CLIENT_ID, "");
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestProfile()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, options);

        // With isNeedLogout the client signs out and the cached account is skipped, so the sign-in
        // screen is shown.
        if (getIntent().getBooleanExtra("isNeedLogout", false)) {
            client.signOut();
        } else {
            // Without logout, a player still signed in from before is reported at once, with no
            // screen shown.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                onSignedIn(account);
                return;
            }
        }
        startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, which the catch
            // turns into onCancel or onError.
            onSignedIn(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
        } catch (ApiException e) {
            AGMDebugUtil.logErrorPrint("GoogleSignInActivity - onActivityResult():statusCode = " + e.getStatusCode());
            if (GoogleSignInHelper.googleSignInCallback != null) {
                // Only SIGN_IN_CANCELLED counts as a cancel; any other status code goes to
                // onError.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    GoogleSignInHelper.googleSignInCallback.onCancel();
                } else {
                    GoogleSignInHelper.googleSignInCallback.onError();
                }
            }
            finish();
        }
    }

    private void onSignedIn(GoogleSignInAccount account) {
        // Achievements connect only for a player signed in with Google.
        AGSHelper.getInstance().setGoogleSignedIn(true);
        if (GoogleSignInHelper.googleSignInCallback != null) {
            // The id token, account id and display name are passed in that order.
            GoogleSignInHelper.googleSignInCallback.onSuccess(account.getIdToken(), account.getId(), account.getDisplayName());
        }
        finish();
    }
}
