/*
 * Wraps the AppLovin MAX SDK for a Unity game, managing one interstitial, one rewarded ad and one
 * banner through a shared instance. initAds must run first. Once the SDK reports it is
 * initialized, it creates and loads all three formats, and each request method returns early
 * before then. Load, show and close events come back through the listeners, which set the load
 * flags read by the show methods and report results to AdsHelper and analytics. Show calls from
 * the game return at once and do their SDK work on the UI thread.
 */
package com.games.helper.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.games.helper.game.GameHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

public class MaxAdsX implements MaxAdRevenueListener {
    private static MaxAdsX mInstance = null;
    private MaxInterstitialAd mFullView = null;
    private MaxRewardedAd mGiftView = null;
    private MaxAdView mBannerView = null;
    /**
     * -1 before initAds, 0 while the SDK initializes, 1 once it is ready; the request methods only
     * act at 1.
     */
    private int mIsInitAds = -1;
    /**
     * Cleared whenever a new load starts and set by FullAdListener on success; showAdsFull
     * requires it.
     */
    boolean mIsLoadFull = false;
    private boolean mIsLoadGift = false;
    boolean mIsLoadBanner = false; //only use for banner

    /**
     * Set by onUserRewarded during a show and read in onAdHidden to choose between ADS_S_COM and
     * ADS_S_NOT_COM.
     */
    private boolean mIsCompleteReward = false;
    /**
     * Counts consecutive failed interstitial loads to size the backoff delay; it is reset to 0 on
     * a successful load.
     */
    int mRetryFull = 0;
    private int mRetryGift = 0;
    private int mStatusGift = -1; //0:loading, 1:load success, -1:need load

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static MaxAdsX getInstance() {
        if (mInstance == null)
            mInstance = new MaxAdsX();
        return mInstance;
    }

    public void initAds() {
        // Repeated calls do nothing, including calls made while initialization is still pending.
        if (mIsInitAds != -1)
            return;
        mIsInitAds = 0;
        AdSettings.setDataProcessingOptions(new String[]{});
        final AppLovinSdk sdk = AppLovinSdk.getInstance(UnityPlayer.currentActivity);
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(UnityPlayer.currentActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
                // Set before the requests below, since each of them returns early unless this is
                // 1.
                mIsInitAds = 1;
                requestAdsFull();
                requestAdsGift();
                requestBanner();
            }
        });
    }

    public boolean isShowBanner() {
        // Reports false until requestBanner has created the view, whatever the global flag says.
        if (mBannerView == null)
            return false;
        return AdsHelper.isShowBanner;

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();

        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getLabel());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");

        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("ad_impression", params);

    }

    //<editor-fold desc="-> FullAds">
    public void requestAdsFull() {
        if (mIsInitAds != 1) return;
        // Keeps a single interstitial instance and listener.
        if (mFullView != null) return;
        mFullView = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", UnityPlayer.currentActivity);
        mFullView.setListener(new FullAdListener(this));
        callLoadFull();
    }

    public boolean showAdsFull() {
        // Returns true as soon as the show is queued on the UI thread; the display and its outcome
        // arrive later through FullAdListener.
        if (mFullView != null && mIsLoadFull && mFullView.isReady()) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFullView.showAd();
                }
            });
            return true;
        } else if (mFullView == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestAdsFull();
                }
            });
        }
        return false;
    }


    final void callLoadFull() {
        // Clearing the flag first stops showAdsFull from showing while the new load is in
        // progress; FullAdListener sets it again on success.
        mIsLoadFull = false;
        mFullView.loadAd();
    }
    //</editor-fold>

    //<editor-fold desc="-> GiftAds">
    public void requestAdsGift() {
        if (mIsInitAds != 1) return;
        if (mGiftView != null) return;
        mGiftView = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", UnityPlayer.currentActivity);

        mGiftView.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // A success resets the retry count, so a later failure waits 2 seconds again.
                mRetryGift = 0;
                mIsLoadGift = true;
                mStatusGift = 1;
                GameHelper.LogAFEvent("af_rewarded_api_called", "", "");
                GameHelper.logFirEventSelectContent("fir_rewarded", "fir_rewarded_api_called");
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                // onUserRewarded may set this to true; onAdHidden then reports ADS_S_COM instead of
                // ADS_S_NOT_COM.
                mIsCompleteReward = false;
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_MAX);
                GameHelper.LogAFEvent("af_rewarded_ad_displayed", "", "");
                GameHelper.logFirEventSelectContent("fir_rewarded", "fir_rewarded_ad_displayed");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (!mIsCompleteReward)
                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_MAX);
                else
                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_COM, AdsHelper.ADS_TYPE_MAX);
                callLoadGift();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // The status stays 0 rather than -1 because a retry is scheduled below; for
                // example, the fourth consecutive failure waits 16 seconds.
                mStatusGift = 0;
                mRetryGift++;
                // retry with exponential backoff, capped at 64 seconds
                long delay = (long) Math.pow(2, Math.min(6, mRetryGift));
                long delayMillis = TimeUnit.SECONDS.toMillis(delay);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callLoadGift();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // A failed display counts as an unfinished reward, and then a new load starts.
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_MAX);
                callLoadGift();
            }

            // MAX Reward Ad Listener
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                mIsCompleteReward = true;
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
            }
        });
        // Revenue from rewarded impressions goes to onAdRevenuePaid.
        mGiftView.setRevenueListener(this);
        // The first load calls loadAd directly, so mStatusGift stays -1 until that load succeeds
        // or fails.
        mGiftView.loadAd();
    }

    private void callLoadGift() {

        mIsLoadGift = false;
        // Status 0 lets getStatusGift tell the game that a load is in progress.
        mStatusGift = 0;
        mGiftView.loadAd();
    }

    public boolean showAdsGift() {
        if (mGiftView != null && mIsLoadGift && mGiftView.isReady()) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before showing so that a reward from an earlier show cannot mark
                    // this one complete.
                    mIsCompleteReward = false;
                    mGiftView.showAd();
                }
            });
            return true;
        } else if (mGiftView == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestAdsGift();
                }
            });
        }
        return false;
    }

    /**
     * Returns -1 before the first load result, 0 while a reload or retry is pending, and 1 once an
     * ad has loaded.
     */
    public int getStatusGift() {
        return mStatusGift;
    }

    //</editor-fold>

    //<editor-fold desc="-> Banner">
    public void requestBanner() {
        if (mIsInitAds != 1) return;
        if (mBannerView != null) return;
        mBannerView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", UnityPlayer.currentActivity);
        mBannerView.setListener(new BannerAdListener(this));
        // The view is attached to the layout through AdsHelper before loading; BannerAdListener
        // shows or hides it when the first ad arrives.
        AdsHelper.addBannerView(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT);
        mBannerView.loadAd();
    }

    public boolean showBanner() {
        if (mBannerView == null) {
            return false;
        } else if (!mIsLoadBanner) {
            return false;
        }
        // The visibility notice goes out at once, before the UI-thread work below runs.
        AdsHelper.javaOnVisibleBanner("1");
        // On the UI thread, the bottom margin becomes floor(mPositionBanner) + 1 pixels, because
        // rounding x + 0.5 gives that: 100.0 and 100.7 both give 101. The cast requires the view's
        // layout params to be RelativeLayout.LayoutParams, otherwise it throws ClassCastException.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout.LayoutParams) mBannerView.getLayoutParams()).bottomMargin = Math.round(AdsHelper.mPositionBanner + 0.5f);
                mBannerView.setVisibility(View.VISIBLE);
                // Auto refresh runs only while the banner is shown; hideBanner stops it again.
                mBannerView.startAutoRefresh();
            }
        });
        return true;
    }

    public void hideBanner() {
        if (mBannerView == null)
            return;
        // Before the first load there is nothing to hide, so the call is ignored; BannerAdListener
        // applies the flag once loading finishes.
        if (!mIsLoadBanner)
            return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE also removes the banner's space from the layout, and stopping auto refresh
                // pauses reloads while it is hidden.
                mBannerView.setVisibility(View.GONE);
                mBannerView.stopAutoRefresh();
            }

        });

    }
    //</editor-fold>

}
