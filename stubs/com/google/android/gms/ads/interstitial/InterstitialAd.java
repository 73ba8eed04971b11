// Stand-in for Google Mobile Ads' interstitial (ad service): a load posts the loaded ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super("INTER", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        final InterstitialAd ad = new InterstitialAd(adUnitId);
        // The load never fails here, while Google Mobile Ads may call onAdFailedToLoad.
        post(() -> loadCallback.onAdLoaded(ad));
    }

    public void show(Activity activity) {
        present(() -> {});
    }
}
