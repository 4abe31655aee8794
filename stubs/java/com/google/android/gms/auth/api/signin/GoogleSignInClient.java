// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen is the stand-in
// SignInActivity; signing out forgets the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
