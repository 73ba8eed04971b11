// Stand-in for the Adjust SDK (attribution server, not served here): logs each tracked event.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.token + " " + event.revenue + " " + event.currency);
    }
}
