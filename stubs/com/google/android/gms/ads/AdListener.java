// Stand-in for Google Mobile Ads' banner callbacks (ad service).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
