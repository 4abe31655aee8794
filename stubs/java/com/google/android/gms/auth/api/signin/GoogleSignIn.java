// Stand-in for Google Sign-In's GoogleSignIn: reads the account SignInActivity returned and
// remembers it, for this process, as the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static volatile GoogleSignInAccount lastAccount;

    /**
     * The options are ignored in this stub, unlike Google Sign-In, whose client signs in with what
     * they request.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("uid") == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("uid"), data.getStringExtra("name"));
        return new Task<GoogleSignInAccount>(lastAccount, null);
    }
}
