// Stand-in for the Google Play Billing Library's Purchase: the purchase data (JSON) and its
// signature, as the stand-in BillingClient made them.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;

    Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /**
     * This is always PURCHASED here. The library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        try {
            return new JSONObject(originalJson).getString("purchaseToken");
        } catch (JSONException e) {
            return null;
        }
    }
}
