// Stand-in for the Naver Cafe SDK (Glink). There is no cafe here: the home, notice, event, menu
// and profile screens open nothing, and the settings are taken without effect. A write screen
// posts its article at once, and the posted-article listener is told on the main looper (menu
// 0, with one picture when a picture was given).
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Glink {

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }

    private static OnPostedArticleListener postedArticleListener;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
        postedArticleListener = listener;
    }

    public static void startWrite(Activity activity) {
        posted(0);
    }

    public static void startImageWrite(Activity activity, String imageUri) {
        posted(imageUri == null || imageUri.length() == 0 ? 0 : 1);
    }

    private static void posted(final int imageCount) {
        final OnPostedArticleListener target = postedArticleListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPostedArticle(0, imageCount, 0);
                }
            }
        });
    }

    public static void syncGameUserId(Activity activity, String gameUserId) {
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
    }

    public static void startHome(Activity activity) {
    }

    public static void startNotice(Activity activity) {
    }

    public static void startEvent(Activity activity) {
    }

    public static void startMenu(Activity activity) {
    }

    public static void startProfile(Activity activity) {
    }
}
