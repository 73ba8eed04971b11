// Stand-in for the AppsFlyer SDK (attribution server, not served here): logs each event with its
// values.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // The event is only logged here, while AppsFlyer sends it to its servers.
        Log.i("AppsFlyer", "logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }
}
