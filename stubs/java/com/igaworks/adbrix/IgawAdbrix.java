// Stand-in for the IGAWorks Adbrix SDK (analytics): takes the calls and does nothing else.
package com.igaworks.adbrix;

import android.content.Context;

public final class IgawAdbrix {

    /** The currency of a purchase event; the app names no value of it. */
    public enum Currency {
    }

    public static void firstTimeExperience(String name) {
    }

    public static void retention(String name) {
    }

    public static void purchase(Context context, String orderId, String productId, String productName, double price,
            int quantity, Currency currency, String category) {
    }
}
