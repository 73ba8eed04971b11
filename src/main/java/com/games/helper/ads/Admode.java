/*
 * Loads, shows and reloads AdMob interstitial, rewarded and banner ads, and reports each show's
 * progress to AdsHelper. initAds must run first, because every request does nothing before it.
 * Each full-screen kind keeps at most one loaded ad and a loading flag. A failed load retries
 * itself on the main looper with growing delays. A shown ad is taken out of its field at once, and
 * closing or failing to show starts the next load. The banner view is built once and afterwards
 * only shown or hidden.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

/**
 * AdMob network (ADS_TYPE_ADMODE): interstitial, rewarded and banner ads. An AdMob ad shows once,
 * so the loaded ad is dropped when shown and the next one loads after it closes.
 */
public class Admode {
    private static Admode mInstance = null;
    private InterstitialAd mFullView = null;
    private RewardedAd mGiftView = null;
    private AdView mBannerView = null;
    private boolean mIsInitAds = false;
    /**
     * These stay true from callLoadFull until a load succeeds, through every retry, so
     * requestAdsFull and requestAdsGift cannot start a second chain of loads.
     */
    private boolean mIsLoadingFull = false;
    private boolean mIsLoadingGift = false;
    private boolean mIsLoadBanner = false;
    /**
     * The reward callback sets this during a rewarded show and dismissal reads it; showAdsGift
     * clears it before each show.
     */
    private boolean mIsCompleteReward = false;
    /**
     * These count consecutive failed loads, choose the next retry delay, and go back to 0 after a
     * successful load.
     */
    private int mRetryFull = 0;
    private int mRetryGift = 0;
    private int mStatusGift = -1; //0:loading, 1:load success, -1:need load
    private final Handler mHander = new Handler(Looper.getMainLooper());

    public static Admode getInstance() {
        if (mInstance == null)
            mInstance = new Admode();
        return mInstance;
    }

    /**
     * mIsInitAds makes repeated calls do nothing. The first call starts an interstitial load and a
     * rewarded load straight after MobileAds.initialize, without waiting for its completion
     * callback.
     */
    public void initAds() {
        if (mIsInitAds)
            return;
        mIsInitAds = true;
        MobileAds.initialize(UnityPlayer.currentActivity);
        requestAdsFull();
        requestAdsGift();
    }

    // retry with exponential backoff, capped at 64 seconds
    private long retryDelayMillis(int retry) {
        // Retry 1 waits 2 s and retry 3 waits 8 s; from retry 6 on, the exponent stays at 6, so
        // every later wait is 64 s.
        return TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retry)));
    }

    //<editor-fold desc="-> FullAds">
    public void requestAdsFull() {
        // Does nothing before initAds, while an ad is held, or while a load or its delayed retry
        // is pending.
        if (!mIsInitAds || mFullView != null || mIsLoadingFull) return;
        callLoadFull();
    }

    private void callLoadFull() {
        mIsLoadingFull = true;
        InterstitialAd.load(UnityPlayer.currentActivity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mIsLoadingFull = false;
                        mRetryFull = 0;
                        mFullView = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // mIsLoadingFull stays true while the retry waits, so a show attempt in
                        // the meantime does not start a parallel load.
                        mRetryFull++;
                        mHander.postDelayed(() -> callLoadFull(), retryDelayMillis(mRetryFull));
                    }
                });
    }

    public boolean showAdsFull() {
        // The ad is read into a local and the field cleared before showing. A second call before
        // the next load finishes therefore returns false instead of showing the same ad again.
        final InterstitialAd ad = mFullView;
        if (ad == null) {
            // With no ad ready, a load is started on the UI thread and the caller is told nothing
            // was shown.
            UnityPlayer.currentActivity.runOnUiThread(() -> requestAdsFull());
            return false;
        }
        mFullView = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_ADMODE);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
                requestAdsFull();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_ADMODE);
                requestAdsFull();
            }
        });
        // true means the show was posted to the UI thread, not that it appeared; AdsHelper learns
        // that through the callback above.
        UnityPlayer.currentActivity.runOnUiThread(() -> ad.show(UnityPlayer.currentActivity));
        return true;
    }
    //</editor-fold>

    //<editor-fold desc="-> GiftAds">
    public void requestAdsGift() {
        if (!mIsInitAds || mGiftView != null || mIsLoadingGift) return;
        callLoadGift();
    }

    private void callLoadGift() {
        mIsLoadingGift = true;
        // Set to 0 on every attempt, retries included, and to 1 only in onAdLoaded.
        mStatusGift = 0;
        RewardedAd.load(UnityPlayer.currentActivity, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mIsLoadingGift = false;
                        mRetryGift = 0;
                        mStatusGift = 1;
                        mGiftView = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        mRetryGift++;
                        mHander.postDelayed(() -> callLoadGift(), retryDelayMillis(mRetryGift));
                    }
                });
    }

    public boolean showAdsGift() {
        final RewardedAd ad = mGiftView;
        if (ad == null) {
            UnityPlayer.currentActivity.runOnUiThread(() -> requestAdsGift());
            return false;
        }
        mGiftView = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_ADMODE);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Reports completed only if the reward callback ran during this show; otherwise it
                // reports not completed.
                AdsHelper.javaOnShowGift(mIsCompleteReward ? AdsHelper.ADS_S_COM : AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_ADMODE);
                requestAdsGift();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_ADMODE);
                requestAdsGift();
            }
        });
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // The flag is reset in the same UI task just before show, so a reward from an earlier
            // ad cannot carry over into this one.
            mIsCompleteReward = false;
            ad.show(UnityPlayer.currentActivity, rewardItem -> mIsCompleteReward = true);
        });
        return true;
    }

    /**
     * Returns -1 before the first load, 0 once a load attempt has begun, and 1 after onAdLoaded
     * has run.
     */
    public int getStatusGift() {
        return mStatusGift;
    }
    //</editor-fold>

    //<editor-fold desc="-> Banner">
    public void requestBanner() {
        // The AdView is built only once; later calls leave the existing view alone.
        if (!mIsInitAds || mBannerView != null) return;
        mBannerView = new AdView(UnityPlayer.currentActivity);
        mBannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mBannerView.setAdSize(AdSize.BANNER);
        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // When loading ends, the state held in AdsHelper.isShowBanner is applied, so a
                // show or hide asked for before then takes effect.
                mIsLoadBanner = true;
                if (AdsHelper.isShowBanner)
                    showBanner();
                else
                    hideBanner();
            }
        });
        AdsHelper.addBannerView(mBannerView, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBannerView.loadAd(new AdRequest.Builder().build());
    }

    public boolean showBanner() {
        // Returns false until the first load has finished, even if the view already exists.
        if (mBannerView == null || !mIsLoadBanner)
            return false;
        AdsHelper.javaOnVisibleBanner("1");
        // For the margin, position 50.3 gives round(50.8) = 51, and 50.0 gives round(50.5) = 51.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // floor(position) + 1, as MaxAdsX places its banner
            ((RelativeLayout.LayoutParams) mBannerView.getLayoutParams()).bottomMargin = Math.round(AdsHelper.mPositionBanner + 0.5f);
            mBannerView.setVisibility(View.VISIBLE);
            mBannerView.requestLayout();
        });
        return true;
    }

    public void hideBanner() {
        if (mBannerView == null || !mIsLoadBanner)
            return;
        UnityPlayer.currentActivity.runOnUiThread(() -> mBannerView.setVisibility(View.GONE));
    }

    /**
     * Reports the requested state from AdsHelper, not the view's real visibility; it is always
     * false while no banner view exists.
     */
    public boolean isShowBanner() {
        if (mBannerView == null)
            return false;
        return AdsHelper.isShowBanner;
    }

    public int getHeightBanner() {
        return AdSize.BANNER.getHeight();
    }
    //</editor-fold>
}
