// Stand-in for the project's Twitter SDK (package com.twitter). A post always completes: the
// listener given at sdkInitialize is told on the main looper with result code 0 and an id
// computed from what was posted.
package com.twitter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public final class TwitterSDK {

    private static OnTwitterPostListener listener;

    public static void sdkInitialize(Activity activity, String consumerKey, String consumerSecret,
            String callbackUrl, OnTwitterPostListener postListener) {
        listener = postListener;
    }

    public static void post(String title, String text, String imagePath, String url) {
        final OnTwitterPostListener target = listener;
        final String postId = Integer.toHexString(Objects.hash(title, text, imagePath, url));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPost(0, postId);
                }
            }
        });
    }
}
