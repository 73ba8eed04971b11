// Stand-in for Google Mobile Ads (AdMob, ad service, not rebuilt): initialisation.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("AdMob", "initialize");
    }
}
