// Stand-in for Google Sign-In's GoogleSignInAccount; the id token is computed from the account.
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return UUID.nameUUIDFromBytes(("google:" + id).getBytes()).toString();
    }
}
