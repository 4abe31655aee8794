// Stand-in for the OneStore IAP SDK's IapPlugin (billing). A purchase is unpaid (reply code
// "9999") unless a test marked its product paid with markPaid; a paid purchase replies "0000"
// with a txid and receipt computed from it, and the history of a paid order gives them again.
// Replies come on the main looper.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse data);
    }

    private static final Set<String> PAID_PRODUCTS = ConcurrentHashMap.newKeySet();
    /** Paid orders: order id (tid) to the app id and product id it paid. */
    private static final Map<String, String> PAID_ORDERS = new ConcurrentHashMap<String, String>();

    /** Called by tests only: purchases of this product are paid from now on. */
    public static void markPaid(String productId) {
        PAID_PRODUCTS.add(productId);
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        // The mode is ignored; the OneStore SDK uses it to choose its development or release
        // server.
        return new IapPlugin();
    }

    public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid,
            String bpInfo, RequestCallback callback) {
        String paid = null;
        if (PAID_PRODUCTS.contains(productId)) {
            paid = appId + ":" + productId + ":" + tid;
            PAID_ORDERS.put(tid, paid);
        }
        String reqId = UUID.nameUUIDFromBytes(("pay:" + appId + ":" + productId + ":" + tid).getBytes()).toString();
        // Replies without any screen; the OneStore SDK first shows its purchase screen.
        reply(callback, paid);
        Bundle result = new Bundle();
        result.putString("req.id", reqId);
        return result;
    }

    public String sendCommandPurchaseHistory(RequestCallback callback, ProcessType processType, String appId,
            String[] ids) {
        String paid = null;
        for (String id : ids) {
            paid = PAID_ORDERS.get(id);
            if (paid != null) {
                break;
            }
        }
        reply(callback, paid);
        return UUID.nameUUIDFromBytes(("history:" + appId + ":" + String.join(",", ids)).getBytes()).toString();
    }

    private static void reply(final RequestCallback callback, String paidOrder) {
        JSONObject result = new JSONObject();
        try {
            if (paidOrder == null) {
                result.put("code", "9999").put("message", "not paid");
            } else {
                result.put("code", "0000").put("message", "")
                        .put("txid", "TX" + UUID.nameUUIDFromBytes(paidOrder.getBytes()).toString().replace("-", ""))
                        .put("receipt", UUID.nameUUIDFromBytes(("receipt:" + paidOrder).getBytes()).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String content = "{\"result\":" + result + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new IapResponse(content));
            }
        });
    }
}
