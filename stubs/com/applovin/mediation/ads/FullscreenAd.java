// Part of the AppLovin MAX stand-in (ad service): the load and show cycle of a full-screen ad, with
// every callback posted on the main looper. Ready from load until shown.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    final StandInMaxAd ad;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new StandInMaxAd(adUnitId, format);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Every load succeeds here; MAX can instead call onAdLoadFailed.
     */
    public void loadAd() {
        Log.i("AppLovin", "loadAd " + ad.getFormat().getLabel() + " " + ad.getAdUnitId());
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i("AppLovin", "showAd " + ad.getFormat().getLabel() + " " + ad.getAdUnitId());
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(ad, new MaxError() {}));
            return;
        }
        ready = false;
        // Display, revenue, reward hook and hide all run in one posted task, and no full-screen
        // activity opens, unlike MAX.
        main.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null)
                revenueListener.onAdRevenuePaid(ad);
            onWatched();
            listener.onAdHidden(ad);
        });
    }

    void onWatched() {
    }
}
