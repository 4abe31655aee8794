// Stand-in for the Google Play Billing Library's SkuDetails: a product of the stand-in store.
package com.android.billingclient.api;

public final class SkuDetails {

    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
