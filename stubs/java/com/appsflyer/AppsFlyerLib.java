// Stand-in for the AppsFlyer SDK (attribution/analytics): takes the calls and does nothing else.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void setCustomerUserId(String id) {
    }
}
