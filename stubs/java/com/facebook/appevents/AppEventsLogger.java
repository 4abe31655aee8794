// Stand-in for the Facebook Android SDK's AppEventsLogger (analytics): takes the calls and does
// nothing else.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
