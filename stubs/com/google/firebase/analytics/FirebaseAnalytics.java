// Stand-in for Firebase Analytics (analytics server, not served here): logs each event with every
// parameter, in key order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String PRICE = "price";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String QUANTITY = "quantity";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        // A null bundle throws here, though Firebase Analytics accepts one.
        for (String key : params.keySet())
            values.put(key, params.get(key));
        // The event is only logged, while Firebase Analytics queues and uploads it.
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + values);
    }
}
