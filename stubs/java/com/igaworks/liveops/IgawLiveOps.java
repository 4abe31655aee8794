// Stand-in for the IGAWorks LiveOps SDK (push and popups): takes the calls and does nothing
// else; no popup resource, popup or deep link ever arrives.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public final class IgawLiveOps {

    public static void initialize(Context context) {
    }

    public static void resume(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
    }

    public static void setLiveOpsPopupEventListener(LiveOpsPopupEventListener listener) {
    }

    public static void showPopUp(Activity activity, String spaceKey, LiveOpsDeepLinkEventListener listener) {
    }

    public static void destroyPopup() {
    }

    public static void destroyAllPopups() {
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
    }
}
