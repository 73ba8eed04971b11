/*
 * Reacts to MAX banner events for a MaxAdsX owner: when a banner loads it marks the owner as
 * loaded and then shows or hides the banner according to the global AdsHelper.isShowBanner flag;
 * every other callback does nothing.
 */
package com.games.helper.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

class BannerAdListener implements MaxAdViewAdListener {
    final MaxAdsX owner;

    BannerAdListener(final MaxAdsX o) {
        this.owner = o;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Set first because showBanner and hideBanner both return without acting while this flag
        // is false.
        this.owner.mIsLoadBanner = true;
        if (AdsHelper.isShowBanner) {
            this.owner.showBanner();
        } else {
            this.owner.hideBanner();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }
}
