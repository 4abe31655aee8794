/*
 * Drives payment through AGPManager.eglsPay and the AGPPaymentActivity it starts, reusing the
 * screen helpers of the forget and user center tests. BillingService is set up with a freshly
 * generated RSA public key and a notify URL on a local HTTP server that answers "success" to every
 * request. An unpaid product ends in the cancel callback. After BillingClient.markPaid signs the
 * product with the matching private key, the same purchase ends in finish. A guest is sent to bind
 * instead, and an empty description gives the data warning toast.
 */
package com.norlavex.platform.payment;

import static com.norlavex.platform.account.AGPForgetActivityTest.click;
import static com.norlavex.platform.account.AGPForgetActivityTest.pump;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.usercenter.AGPBindAccountActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivityTest;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.socialization.google.play.BillingService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AGPPaymentActivityTest {

	/**
	 * Set by the listener; null means no answer yet.
	 */
	String result = null;

	final AGPClientPayProcessListener listener = new AGPClientPayProcessListener() {
		public void onClientPayFinish() { result = "finish"; }
		public void onClientPayError() { result = "error"; }
		public void onClientPayCancel() { result = "cancel"; }
	};

	/** Pays for the product through the game's pay call and the pay screen; the listener's answer. */
	String pay(Activity game, String productId) throws Exception {
		result = null;
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the pay call's 1.5 s guard
		AGPManager.eglsPay("30", productId, "30 gems", "cp-order-1", listener);
		// Picks up the AGPPaymentActivity the game started and builds it.
		Activity payment = AGPUserCenterActivityTest.next(game, AGPPaymentActivity.class);
		click(payment, "btn_payment_submit");
		pump(payment);
		// Up to 200 rounds of 20 ms, about four seconds, because the billing answer arrives off
		// the main thread; with no answer result stays null.
		for (int i = 0; i < 200 && result == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test
	public void playerPaysUnpaidUntilTheStoreMarksTheProductPaid() throws Exception {
		Activity game = AGPUserCenterActivityTest.gameWithLastPlayer("buyer@test.com", "1");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		// Port 0 lets the system pick a free port, read back below for the notify URL.
		HttpServer notify = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		notify.createContext("/", exchange -> {
			// Content length 7 matches the seven bytes of "success".
			exchange.sendResponseHeaders(200, 7);
			exchange.getResponseBody().write("success".getBytes());
			exchange.close();
		});
		notify.start();
		try {
			BillingService.getInstance().init(game, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP),
					"http://localhost:" + notify.getAddress().getPort() + "/paycenter/google/notify");
			assertEquals("cancel", pay(game, "gems.30"));
			// Signed with the private half of the key pair whose public half BillingService holds,
			// so the purchase verifies.
			BillingClient.markPaid("gems.30", keys.getPrivate());
			assertEquals("finish", pay(game, "gems.30"));
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			notify.stop(0);
		}
	}

	@Test
	public void guestIsSentToBindAndBadDataIsWarned() {
		Activity game = AGPUserCenterActivityTest.gameWithLastPlayer("guestbuyer@test.com", "0");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AGPManager.eglsPay("30", "gems.30", "30 gems", "cp-order-2", listener);
		assertEquals(AGPBindAccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// Idled again before the second call, as pay does, so the first call's guard has passed.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The empty description is answered with the data warning toast.
		AGPManager.eglsPay("30", "gems.30", "", "cp-order-3", listener);
		assertEquals(game.getString(ResourceUtil.getStringId(game, "egls_agp_payment_warning_data")), ShadowToast.getTextOfLatestToast());
	}
}
