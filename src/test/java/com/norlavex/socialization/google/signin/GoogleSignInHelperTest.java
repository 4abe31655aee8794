/*
 * Tests Google sign-in through GoogleSignInHelper and GoogleSignInActivity, walking the chain by
 * hand because Robolectric starts no activities. The game's recorded intent builds the sign-in
 * screen, and that screen's request for a result builds the Google SignInActivity. The Google
 * screen's result code and data are then handed back with receiveResult. The callback turns a
 * success into "uid|name|hasToken".
 */
package com.norlavex.socialization.google.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.socialization.components.AGSHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleSignInHelperTest {

    private String result;

    @Before
    public void setUp() {
        AGMAdministrator.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.google.user");
    }

    /** Runs requestLogin as the login screens do; the Google screen's answer is handed back as Android would. */
    private GoogleSignInActivity signIn() {
        Activity game = Robolectric.setupActivity(Activity.class);
        GoogleSignInHelper.getInstance().requestLogin(game, 1, true, new GoogleSignInHelper.GoogleSignInCallback() {
            public void onSuccess(String token, String uid, String name) {
                result = uid + "|" + name + "|" + (token.length() > 0);
            }

            public void onCancel() {
                result = "cancel";
            }

            public void onError() {
                result = "error";
            }
        });
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<SignInActivity> google = Robolectric.buildActivity(SignInActivity.class, request.intent).setup();
        // receiveResult is given the same intent the screen started, so the result is matched to
        // the screen's own request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(google.get()).getResultCode(), shadowOf(google.get()).getResultIntent());
        return screen;
    }

    @Test
    public void signsInTheGoogleUser() {
        // g7:Bob gives id g7 and name Bob, and a successful sign-in also marks the helper as
        // signed in to Google.
        System.setProperty("stub.google.user", "g7:Bob");
        assertTrue(signIn().isFinishing());
        assertEquals("g7|Bob|true", result);
        assertTrue(AGSHelper.getInstance().isGoogleSignedIn());
    }

    @Test
    public void cancelledSignInReportsCancel() {
        // With no user property, the Google screen's answer ends as a cancel, and the screen still
        // finishes.
        assertTrue(signIn().isFinishing());
        assertEquals("cancel", result);
    }
}
