package com.norlavex.socialization.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.norlavex.manager.components.AGMAdministrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookSignInActivityTest {

    private String result;

    @Before
    public void setUp() {
        AGMAdministrator.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.facebook.user");
    }

    /** Runs the sign-in screen as the login screens start it (immediate mode). */
    private FacebookSignInActivity signIn() {
        Activity game = Robolectric.setupActivity(Activity.class);
        FacebookHelper.getInstance().requestLogin(game, FacebookHelper.LOGIN_MODE_IMMEDIATENESS, false, new FacebookHelper.FacebookSignInCallback() {
            public void onSuccess(String accessToken, String userId, String name) {
                result = userId + "|" + name + "|" + (accessToken.length() > 0);
            }

            public void onCancel() {
                result = "cancel";
            }

            public void onError(FacebookException exception) {
                result = "error";
            }
        });
        FacebookSignInActivity screen = Robolectric.buildActivity(FacebookSignInActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void signsInTheFacebookUser() {
        System.setProperty("stub.facebook.user", "fb42:Ann Lee");
        assertTrue(signIn().isFinishing());
        assertEquals("fb42|Ann Lee|true", result);
        assertEquals("fb42", FacebookHelper.getInstance().getFacebookUser().getUid());
    }

    @Test
    public void cancelledSignInReportsCancel() {
        assertTrue(signIn().isFinishing());
        assertEquals("cancel", result);
    }
}
