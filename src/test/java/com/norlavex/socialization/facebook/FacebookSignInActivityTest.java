/*
 * Tests Facebook sign-in through FacebookHelper and FacebookSignInActivity, plus the helper's user
 * and friends calls. Each test starts with no current access token or profile. A sign-in is
 * requested on a game activity, and the screen is built from the intent that request recorded. The
 * callback turns a success into "userId|name|hasToken" and counts it, so the tests can check both
 * what was reported and how often.
 */
package com.norlavex.socialization.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.socialization.interfaces.OnAGSResponseCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookSignInActivityTest {

    private String result;
    /**
     * Atomic because the countdown test polls it from the test thread while the report may come
     * from another thread.
     */
    private final AtomicInteger successes = new AtomicInteger();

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
        return signIn(FacebookHelper.LOGIN_MODE_IMMEDIATENESS).get();
    }

    private ActivityController<FacebookSignInActivity> signIn(int loginMode) {
        Activity game = Robolectric.setupActivity(Activity.class);
        FacebookHelper.getInstance().requestLogin(game, loginMode, false, new FacebookHelper.FacebookSignInCallback() {
            public void onSuccess(String accessToken, String userId, String name) {
                // For example, a non-empty token for user fb42 named Ann Lee gives "fb42|Ann
                // Lee|true". Only whether the token is non-empty is kept.
                result = userId + "|" + name + "|" + (accessToken.length() > 0);
                successes.incrementAndGet();
            }

            public void onCancel() {
                result = "cancel";
            }

            public void onError(FacebookException exception) {
                result = "error";
            }
        });
        // The sign-in screen is built from the intent recorded on the game. Idling lets results
        // posted to the main thread arrive before the test reads them.
        ActivityController<FacebookSignInActivity> screen = Robolectric.buildActivity(FacebookSignInActivity.class, shadowOf(game).getNextStartedActivity()).setup();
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
        // Without the user property the sign-in ends as a cancel, and the screen still finishes.
        assertTrue(signIn().isFinishing());
        assertEquals("cancel", result);
    }

    /** A user signed in on an earlier run of this version: pausing and resuming the normal screen during the countdown reports the session once. */
    @Test
    public void countdownReportsTheSessionOnceAcrossPauseAndResume() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token-fb42", "fb42"));
        Profile.setCurrentProfile(new Profile("fb42", "Ann Lee"));
        // The normal-mode screen starts with a current token and profile already set and
        // versionCode Integer.MAX_VALUE stored in the version preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("version", 0).edit().putInt("versionCode", Integer.MAX_VALUE).commit();
        signIn(FacebookHelper.LOGIN_MODE_NORMAL).pause().resume();
        // Waits up to 400 times 20 ms, about 8 s, for the first report. It then waits 500 ms more,
        // so a second report caused by the pause and resume would be counted.
        for (int i = 0; i < 400 && successes.get() == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        assertEquals(1, successes.get());
        assertEquals("fb42|Ann Lee|true", result);
    }

    /** Signed in while the profile is still loading: the user is given by id. */
    @Test
    public void facebookUserBeforeTheProfileLoads() {
        FacebookHelper.getInstance().setAccessToken(new AccessToken("token-fb42", "fb42"));
        // Only the token is set, with no profile, yet the user id fb42 is still returned.
        assertEquals("fb42", FacebookHelper.getInstance().getFacebookUser().getUid());
    }

    /** A friends request that fails after one that answered reports the failure, not the earlier list. */
    @Test
    public void failedFriendsRequestDoesNotRepeatTheEarlierList() throws Exception {
        final List<String> answers = new ArrayList<String>();
        // For a list, the first friend's nickname is recorded. Null data is recorded as null
        // rather than cast, so the failure answer doesn't throw.
        OnAGSResponseCallback keep = (code, data) -> answers.add(code + ":" + (data == null ? null : ((FacebookUserFriend) ((List<?>) data).get(0)).getNickName()));
        Activity game = Robolectric.setupActivity(Activity.class);
        FacebookHelper.getInstance().setAccessToken(new AccessToken("token-fb42", "fb42"));
        // Each answerNext comes right before one getUserFriends call: a one-friend list first,
        // then null.
        GraphRequest.answerNext(new JSONObject("{\"data\":[{\"id\":\"fb7\",\"name\":\"Bo Chen\"}]}"));
        FacebookHelper.getInstance().getUserFriends(game, keep);
        shadowOf(Looper.getMainLooper()).idle();
        GraphRequest.answerNext(null);
        FacebookHelper.getInstance().getUserFriends(game, keep);
        shadowOf(Looper.getMainLooper()).idle();
        // Code 0 comes with the list naming Bo Chen, then code 2 with no data. A repeat of the
        // earlier list would show Bo Chen a second time.
        assertEquals("[0:Bo Chen, 2:null]", answers.toString());
    }
}
