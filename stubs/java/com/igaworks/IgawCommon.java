// Stand-in for the IGAWorks Common SDK (ad/analytics): takes the calls and does nothing else; no
// deferred link ever arrives.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

import com.igaworks.interfaces.DeferredLinkListener;

public final class IgawCommon {

    public static void setUserId(Context context, String userId) {
    }

    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
    }
}
