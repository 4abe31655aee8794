/*
 * Tests AGPManager's start-up and pay entry plus a few StorageUtil helpers. The init test grants
 * storage and calls initSDK. It then waits up to five seconds of real time for the network service
 * to be started, creates that service and idles the main looper until the init listener moves
 * initCode off 1. PolicyReceiver gets a broadcast directly to check the lost-connection code. The
 * pay test seeds a last EGLS player and a role bundle, then reads the extras off the intent
 * started for AGPPaymentActivity.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.platform.account.AGPFreeAccountPlayer;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.payment.AGPPaymentActivity;
import com.norlavex.platform.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AGPManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array so the lambda can write it; 1 means no answer yet, and the init test
     * waits while it stays 1.
     */
    private final int[] initCode = {1};
    private final AGPInitProcessListener listener = (code, msg) -> initCode[0] = code;

    @Before
    public void gameIsRunning() {
        AGMAdministrator.setPackageName(activity.getPackageName());
    }

    @Test
    public void initAsksForStorageStartsTheServiceAndGetsThePolicy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AGPManager.initSDK(activity, "1.0.3", listener);
        Intent started = null;
        // Polls because the service is started off the test thread; after 50 rounds of 100 ms
        // started stays null and getComponent throws.
        for (int i = 0; i < 50 && (started = shadowOf(activity).getNextStartedService()) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(AGPNetworkCommunicationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is built and created here to
        // let it run.
        ServiceController<AGPNetworkCommunicationService> service = Robolectric.buildService(AGPNetworkCommunicationService.class, started).create();
        for (int i = 0; i < 50 && initCode[0] == 1; i++) {
            Thread.sleep(100);
            // Idling each round lets the listener callback posted to the main thread run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service is destroyed before the asserts, so it is torn down whichever way they go.
        service.destroy();
        assertEquals(0, initCode[0]);
        assertEquals(NativeManager.getPassportUrl(), StorageUtil.getConfig(activity, "egls_agp_policy", ""));
        assertEquals("1.0.3", AGPHelper.getInstance().getPolicyConfig().getVersion());
        // tw: the Google helper is on and MyCard is checked under the cafe flag
        assertTrue(AGPHelper.getInstance().isGoogleHelperEnabled() && AGPHelper.getInstance().isCafeEnabled());
    }

    @Test
    public void lostConnectionReportsMinusTwo() {
        AGPHelper.getInstance().setActivity(activity);
        AGPHelper.getInstance().setInitListener(listener);
        // A stateCode 2 broadcast becomes init code -2 on the listener set through AGPHelper.
        new PolicyReceiver().onReceive(activity, new Intent("com.norlavex.platform.RECEIVER").putExtra("stateCode", 2));
        assertEquals(-2, initCode[0]);
    }

    @Test
    public void propertiesComeBackAsWritten() throws Exception {
        File file = File.createTempFile("player", ".prop");
        HashMap<String, String> written = new HashMap<>();
        // A non-ASCII value checks that writing and reading keep characters outside Latin-1.
        written.put("nickname", "關羽");
        StorageUtil.writeProperties(file, written);
        HashMap<String, String> read = new HashMap<>();
        StorageUtil.readProperties(file, read);
        assertEquals(written, read);
    }

    @Test
    public void shareImageIsNotSavedWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With external storage unmounted the save gives null rather than a file.
        assertNull(StorageUtil.saveBitmapAsPng(activity, "kr_69"));
    }

    @Test
    public void payBundleCarriesRoleInfoAndProductMode() {
        AGPHelper.getInstance().setActivity(activity);
        AGPHelper.getInstance().getPolicyConfig().setServerType(Region.tw.ordinal());
        AGPLogger.setAgpVersionEnabled(true);
        AGPManager.isCanOperate = true;
        AGPFreeAccountPlayer player = new AGPFreeAccountPlayer();
        // The last player is an EGLS account, kept as the ordinal's string; in the payment test a
        // guest type is sent to bind instead.
        player.setAccountType(String.valueOf(AccountType.EGLS.ordinal()));
        player.setEglsAccount("mail", false);
        PlayerDatabase db = new PlayerDatabase(activity);
        db.replacePlayer(player);
        db.replaceLast("mail");
        db.close();
        Bundle role = new Bundle();
        role.putString("serverId", "s1");
        role.putString("roleId", "r9");
        role.putInt("roleLevel", 12);
        role.putInt("vipLevel", 3);
        AGPManager.setRoleInfo(role);
        AGPManager.setProductMode(true);

        // No listener is given; only the started intent is checked.
        AGPManager.eglsPay("60", "gem60", "60 gems", "order-1", null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(AGPPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("r9", pay.getStringExtra("roleId"));
        assertEquals(12, pay.getIntExtra("roleLevel", 0));
        assertEquals(3, pay.getIntExtra("vipLevel", 0));
        assertTrue(pay.getBooleanExtra("isProductMode", false));
        // The pay unit follows the tw server type set above.
        assertEquals("TWD", pay.getStringExtra("payUnit"));
    }
}
