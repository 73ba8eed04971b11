/*
 * Receives the load result for one NativeAd and updates its FBAds owner: a failure clears the
 * pending flag and destroys the ad so requestAdsNative can start over, and a success inflates the
 * view unless one already exists or the ad is missing or invalidated.
 */
package com.games.helper.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

class FBAdsNativeListener implements NativeAdListener {
    FBAdsNativeListener(FBAds obj)
    {
        owner=obj;
    }
    final FBAds owner;

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        owner.isRequestNative = false;
        if(owner.mNativeLoad!=null) {
            owner.mNativeLoad.destroy();
            owner.mNativeLoad=null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.isRequestNative = false;
        if(owner.mNativeView!=null) return;
        if (ad == null || owner.mNativeLoad == null || owner.mNativeLoad.isAdInvalidated() )return;
        owner.inflateAd();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
