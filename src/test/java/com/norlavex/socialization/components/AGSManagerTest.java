/*
 * Runs AGSManager's achievement, cafe and pay entry points against a game activity set up fresh
 * for each test, with initSDK called first. Sign-in results come back through the main looper, so
 * the tests idle it before reading state. The pay tests also sleep between idles, giving work on
 * other threads time to post back. The pay checks are observed through the AGS data-submit
 * callback and the OneStore table read with OneStoreIapManager.
 */
package com.norlavex.socialization.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.onestore.OneStoreIapManager;
import com.skplanet.dodo.IapPlugin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AGSManagerTest {

    private Activity game;

    @Before
    public void setUp() {
        AGMAdministrator.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        game = Robolectric.setupActivity(Activity.class);
        AGSManager.initSDK(game);
    }

    @After
    public void tearDown() {
        // Clearing the user property and signing out keeps one test's Google account and
        // achievement session out of the next.
        System.clearProperty("stub.google.user");
        AGSManager.signOutAchievement();
    }

    @Test
    public void achievementsSignInOpenUnlockIncrementAndSignOut() {
        // g7:Bob provides a Google user, and the sign-in flag is set before signInAchievement is
        // called.
        System.setProperty("stub.google.user", "g7:Bob");
        assertTrue(AGSManager.isActiveAchievement());
        AGSHelper.getInstance().setGoogleSignedIn(true);
        AGSManager.signInAchievement();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AGSManager.isAchievementSignedIn());

        AGSManager.openAchievement();
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        // 5001 is the request code the achievement screen is started with.
        assertEquals(5001, opened.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened.intent.getAction());
        // Unlock and increment have no result to check; the test only needs them not to throw
        // while signed in.
        AGSManager.unlockAchievement("achievement_first_win");
        AGSManager.incrementAchievement("achievement_ten_wins", 2);

        AGSManager.signOutAchievement();
        assertFalse(AGSManager.isAchievementSignedIn());
    }

    /** With no Google account the connection fails and the fallback sign-in message is shown. */
    @Test
    public void failedAchievementSignInShowsMessage() {
        AGSHelper.getInstance().setGoogleSignedIn(true);
        AGSManager.signInAchievement();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AGSManager.isAchievementSignedIn());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("There was an issue with sign-in"));
    }

    @Test
    public void naverCafeScreensOpen() {
        // Types 0 through 4 are each opened once, and none of them may leave a toast behind.
        for (int type = 0; type <= 4; type++) {
            AGSManager.openNaverCafe(game, type, "player1", true, true);
        }
        assertNull(ShadowToast.getLatestToast());
    }

    /** Each pay service starts, and its unfinished-purchase check finds nothing while nothing is paid. */
    @Test
    public void payServicesStartAndFindNothingUnpaid() throws Exception {
        final List<Integer> submits = new ArrayList<Integer>();
        AGSHelper.getInstance().setOnAGSDataSubmitCallback((code, values) -> submits.add(code));
        // No server is started for this address in this test.
        String notifyUrl = "http://localhost:9/paycenter/notify";

        AGSManager.initGooglePlay(game, notifyUrl);
        shadowOf(Looper.getMainLooper()).idle();
        AGSManager.getBillingService().checkIabUnFinishedPurchase();
        AGSManager.getBillingService().checkClientUnFinishedPurchase();
        AGSManager.initMycard(notifyUrl);
        AGSManager.getMyCardService().checkUnNotifyOrder(game);
        AGSManager.initGash();
        AGSManager.initOneStore(game, notifyUrl);
        // A stored OneStore order id alone, with nothing paid, must produce neither a submit nor a
        // table row.
        StorageUtil.putConfig(game, "onestore_order_id", "order-1");
        AGSManager.getOneStoreService().checkHistoryPurchase(game, true);
        AGSManager.getOneStoreService().checkUnFinishedPurchase(game);
        // Twenty rounds of a 25 ms sleep and a main-looper idle, about 500 ms, give the background
        // checks time to post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(submits.isEmpty());
        assertEquals(0, new OneStoreIapManager(game).tableSelect("OneStore").getCount());
        AGSHelper.getInstance().setOnAGSDataSubmitCallback(null);
    }

    /** A paid OneStore receipt that the notify server answers with an error stays stored for the next check. */
    @Test
    public void oneStoreReceiptTheServerRefusesIsKept() throws Exception {
        // A copy-on-write list, since the submit callback may add from another thread while this
        // thread polls contains.
        final List<Integer> submits = new CopyOnWriteArrayList<Integer>();
        AGSHelper.getInstance().setOnAGSDataSubmitCallback((code, values) -> submits.add(code));
        // Port 0 takes any free port. The handler answers 200 with the 13-byte body "order
        // unknown", which the test expects to end as a failed submit.
        HttpServer notify = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        notify.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 13);
            exchange.getResponseBody().write("order unknown".getBytes());
            exchange.close();
        });
        notify.start();
        try {
            AGSManager.initOneStore(game, "http://localhost:" + notify.getAddress().getPort() + "/paycenter/tstore/notify");
            // The product is marked paid before requestPurchase, so the purchase has a receipt to
            // send to the notify server.
            IapPlugin.markPaid("gems.onestore.30");
            AGSManager.getOneStoreService().requestPurchase(game, "order-2", "gems.onestore.30", true);
            int failed = AGSGlobal.AGSOperationCode.SubmitFailed.ordinal();
            // Polls up to 250 times at 20 ms, about 5 s, and stops as soon as SubmitFailed has
            // been reported.
            for (int i = 0; i < 250 && !submits.contains(failed); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(submits.contains(failed));
        } finally {
            // The server is stopped and the callback cleared even when the wait fails, so neither
            // leaks into later tests.
            notify.stop(0);
            AGSHelper.getInstance().setOnAGSDataSubmitCallback(null);
        }
        // The one row left in the OneStore table is the refused receipt.
        assertEquals(1, new OneStoreIapManager(game).tableSelect("OneStore").getCount());
    }
}
