// Stand-in for the login button of the Facebook SDK build the project uses (a button with
// facebookLogin()/facebookLogout()): logs in through LoginManager on the hosting activity with
// the permissions set, or clears the signed-in token and profile.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = Collections.singletonList("public_profile");

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void facebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
    }

    public void facebookLogout() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
