// Stand-in for the Tencent QQ Open SDK's Tencent. A share to QQ always completes: the listener's
// onComplete is called on the main looper with an id computed from the shared parameters. No QQ
// screen is started, so there is never an activity result to hand over.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.TreeSet;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        int hash = 0;
        for (String key : new TreeSet<String>(params.keySet())) {
            hash = 31 * hash + (key + "=" + params.get(key)).hashCode();
        }
        final String shareId = Integer.toHexString(hash);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(shareId);
                }
            }
        });
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
