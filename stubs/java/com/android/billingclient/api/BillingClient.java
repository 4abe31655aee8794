// Stand-in for the Google Play Billing Library's BillingClient. The stand-in store is always
// reachable and offers every product asked for. A purchase is unpaid (USER_CANCELED) unless a
// test marked its product paid with markPaid; a paid purchase is signed with the key the test
// gave, as Google Play signs with the app's key, and stays owned until it is consumed. Answers
// come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, PrivateKey> PAID_PRODUCTS = new ConcurrentHashMap<String, PrivateKey>();
    /** Owned purchases not consumed yet, by purchase token. */
    private static final Map<String, Purchase> OWNED = new ConcurrentHashMap<String, Purchase>();

    /** Called by tests only: purchases of this product are paid from now on, signed with signingKey. */
    public static void markPaid(String productId, PrivateKey signingKey) {
        PAID_PRODUCTS.put(productId, signingKey);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Returns nothing and shows no purchase screen, unlike the library, whose launchBillingFlow
     * returns a BillingResult and opens the Google Play purchase UI.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.sku;
        PrivateKey signingKey = PAID_PRODUCTS.get(sku);
        Purchase purchase = null;
        if (signingKey != null) {
            try {
                long purchaseTime = System.currentTimeMillis();
                String purchaseKey = context.getPackageName() + ":" + sku + ":" + params.obfuscatedAccountId + ":" + purchaseTime;
                String json = new JSONObject()
                        .put("orderId", "GPA." + UUID.nameUUIDFromBytes(("order:" + purchaseKey).getBytes()))
                        .put("packageName", context.getPackageName())
                        .put("productId", sku)
                        .put("purchaseTime", purchaseTime)
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.nameUUIDFromBytes(("token:" + purchaseKey).getBytes()).toString())
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(signingKey);
                signer.update(json.getBytes("UTF-8"));
                purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                OWNED.put(purchase.getPurchaseToken(), purchase);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        final Purchase paid = purchase;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paid == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(paid));
                }
            }
        });
    }

    /**
     * skuType is ignored: every owned purchase comes back, unlike the library, which returns only
     * purchases of the type asked for.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final ArrayList<Purchase> owned = new ArrayList<Purchase>(OWNED.values());
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    /**
     * Answers OK for any token, even one never owned, where the library answers with an error
     * code.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        OWNED.remove(params.purchaseToken);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
            }
        });
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks, unlike the library, whose build rejects a builder without a
         * listener or without pending purchases enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
