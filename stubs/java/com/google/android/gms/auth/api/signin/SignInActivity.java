// Stand-in for the Google Sign-In screen that GoogleSignInClient.getSignInIntent() opens: it signs
// in the account named by the system property stub.google.user ("uid:name") and returns it as
// its result, or returns RESULT_CANCELED when the property is not set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = System.getProperty("stub.google.user", "");
        if (user.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            int colon = user.indexOf(':');
            setResult(RESULT_OK, new Intent()
                    .putExtra("uid", colon < 0 ? user : user.substring(0, colon))
                    .putExtra("name", colon < 0 ? user : user.substring(colon + 1)));
        }
        finish();
    }
}
