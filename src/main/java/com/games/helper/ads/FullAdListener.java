/*
 * Drives the interstitial lifecycle for a MaxAdsX owner. A successful load marks the ad ready and
 * resets the retry counter. Display and close are reported to AdsHelper and analytics, and a close
 * or display failure starts the next load. A failed load is retried on the main thread after a
 * growing delay through FullAdRetryTask, which calls back into the owner's callLoadFull.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.games.helper.game.GameHelper;

import java.util.concurrent.TimeUnit;

class FullAdListener implements MaxAdListener {
    final MaxAdsX owner;

    FullAdListener(final MaxAdsX o) {
        owner = o;
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Resetting here makes the backoff after any later failure start again at 2 seconds.
        owner.mRetryFull = 0;
        owner.mIsLoadFull = true;
        GameHelper.LogAFEvent("af_inters_api_called", "", "");
        GameHelper.logFirEventSelectContent("fir_inters", "fir_inters_api_called");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        AdsHelper.javaOnShowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_MAX);
        GameHelper.LogAFEvent("af_inters_displayed", "", "");
        GameHelper.logFirEventSelectContent("fir_inters", "fir_inters_displayed");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        // Close and display failure both report ADS_S_DID_DIS, then load the next ad at once.
        AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_MAX);
        owner.callLoadFull();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        owner.mRetryFull++;
        // retry with exponential backoff, capped at 64 seconds
        long delay = (long) Math.pow(2, Math.min(6, owner.mRetryFull));
        long delayMillis = TimeUnit.SECONDS.toMillis(delay);
        // Posting to the main looper runs the reload on the UI thread, whatever thread delivered
        // the failure.
        new Handler(Looper.getMainLooper()).postDelayed(new FullAdRetryTask(this), delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_MAX);
        owner.callLoadFull();
    }
}
