// Stand-in for AppLovin MAX's banner view (ad service): a plain orange bar that loads at once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final StandInMaxAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInMaxAd(adUnitId, MaxAdFormat.BANNER);
        setBackgroundColor(Color.rgb(255, 140, 0));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("AppLovin", "loadAd BANNER " + ad.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    /**
     * Empty, so this banner never reloads, while MAX refreshes banners on a timer until auto
     * refresh is stopped.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
