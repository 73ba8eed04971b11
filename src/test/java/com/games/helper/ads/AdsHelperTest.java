/*
 * Robolectric tests of AdsHelper's ad flows for the MAX, AdMob and FB networks: initialization,
 * interstitial and rewarded display, banner placement, and native ads. Each test calls AdsHelper's
 * static methods and then lets the main looper run the callbacks that the SDK stubs post. Results
 * are checked in the view tree and in the log lines gathered per tag: one tag per SDK, plus
 * "Unity" for calls back into the game. Because the stubs answer on posted tasks, every check
 * follows an idle step, and the timing checks depend on exactly how far the looper's clock is
 * moved.
 */
package com.games.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.games.helper.HelperTestBase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

// Instrumented so that FBAds' System.currentTimeMillis() follows the looper's clock.
@Config(instrumentedPackages = "com.games.helper.ads")
public class AdsHelperTest extends HelperTestBase {
    /**
     * Counts exact repeats of one message under a tag, so it measures how often a load was asked
     * for, not just whether it was.
     */
    private static long count(String tag, String message) {
        return Collections.frequency(logs(tag), message);
    }

    @Test
    public void initStartsEachNetworkOnceAndMaxLoadsItsAds() {
        // Every network is initialized twice, so the checks below show that a second initAds call
        // starts nothing new.
        for (int i = 0; i < 2; i++) {
            AdsHelper.initAds(AdsHelper.ADS_TYPE_MAX, false);
            AdsHelper.initAds(AdsHelper.ADS_TYPE_ADMODE, false);
            AdsHelper.initAds(AdsHelper.ADS_TYPE_FB, false);
            idle(0);
        }
        // MAX's log must hold exactly one initializeSdk and then one interstitial, one rewarded
        // and one banner load, in that order, even though initAds ran twice.
        assertEquals(Arrays.asList("initializeSdk", "loadAd INTER YOUR_INTERSTITIAL_AD_UNIT_ID",
                "loadAd REWARDED YOUR_REWARDED_AD_UNIT_ID", "loadAd BANNER YOUR_BANNER_AD_UNIT_ID"), logs("AppLovin"));
        // AdMob is checked by count, so other lines such as loads may sit in its log; Audience
        // Network must log initialize alone, so initAds with FB loads no ad.
        assertEquals(1, count("AdMob", "initialize"));
        assertEquals(Collections.singletonList("initialize"), logs("AudienceNetwork"));
    }

    @Test
    public void interstitialShowsOnceLoadedThenLoadsTheNext() {
        for (int type : new int[]{AdsHelper.ADS_TYPE_MAX, AdsHelper.ADS_TYPE_ADMODE}) {
            // Before initAds, no interstitial is loaded for the type, so the show call must report
            // false.
            assertFalse(AdsHelper.showFullWithType(type));
            AdsHelper.initAds(type, false);
            idle(0);
            assertTrue(AdsHelper.showFullWithType(type));
            // Half a second lets the posted display and close callbacks run, and also the load of
            // the next ad.
            idle(500);
            // The game's last two calls must be code 2 and then code 7, each suffixed with the
            // network type.
            assertEquals(Arrays.asList("AdsManager nativeOnShowFull 2-" + type, "AdsManager nativeOnShowFull 7-" + type),
                    logs("Unity").subList(logs("Unity").size() - 2, logs("Unity").size()));
        }
        // Two loads per network: the one started by initAds and the one after the shown ad closed.
        assertEquals(2, count("AppLovin", "loadAd INTER YOUR_INTERSTITIAL_AD_UNIT_ID"));
        assertEquals(2, count("AdMob", "loadAd INTER YOUR_INTERSTITIAL_AD_UNIT_ID"));
    }

    /**
     * Load failure is driven by calling the listener directly, because the MAX stub's loadAd
     * always succeeds.
     */
    @Test
    public void failedInterstitialLoadRetriesWithBackoffCappedAt64Seconds() {
        AdsHelper.initAds(AdsHelper.ADS_TYPE_MAX, false);
        idle(0);
        MaxAdsX max = MaxAdsX.getInstance();
        FullAdListener listener = new FullAdListener(max);
        String load = "loadAd INTER YOUR_INTERSTITIAL_AD_UNIT_ID";
        // failures so far, then the wait before the reload: 2 s, 4 s, then at most 64 s
        int[][] retries = {{0, 2000}, {1, 4000}, {9, 64000}};
        for (int i = 0; i < retries.length; i++) {
            // Setting the failure count before each failure makes every row independent of the
            // retries before it. For example, row {9, 64000} stands for a count far enough along
            // that the 64 s cap applies.
            max.mRetryFull = retries[i][0];
            listener.onAdLoadFailed("unit", null);
            // One millisecond before the wait ends, no reload may have happened: the count is
            // still 1 + i, the init load plus the earlier retries.
            idle(retries[i][1] - 1);
            assertEquals(1 + i, count("AppLovin", load));
            // The final millisecond must bring exactly one more load.
            idle(1);
            assertEquals(2 + i, count("AppLovin", load));
        }
    }

    @Test
    public void rewardedReportsStatusRewardAndRevenue() {
        for (int type : new int[]{AdsHelper.ADS_TYPE_MAX, AdsHelper.ADS_TYPE_ADMODE}) {
            // The status must read -1 before initAds, 1 once the rewarded ad has loaded, 0
            // straight after a show, and 1 again after the next load.
            assertEquals(-1, AdsHelper.getStatusGift(type));
            AdsHelper.initAds(type, false);
            idle(0);
            assertEquals(1, AdsHelper.getStatusGift(type));
            assertTrue(AdsHelper.showGiftWithType(type));
            // Running a single main-looper task catches the state between the show and the next
            // load, where the status reads 0.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(0, AdsHelper.getStatusGift(type));
            idle(500);
            assertEquals(1, AdsHelper.getStatusGift(type));
        }
        // shown again before the next ad is ready: a failed display, reported as not rewarded
        MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity).showAd();
        // The MAX stub clears ready as soon as the first showAd is called, so this call gets
        // onAdDisplayFailed.
        MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity).showAd();
        idle(500);
        // Each successful show sends 2 and then 5 with the type suffix (4 for the MAX rounds, 0
        // for AdMob), and the failed display sends 4 alone.
        assertEquals(Arrays.asList("AdsManager nativeOnShowGift 2-4", "AdsManager nativeOnShowGift 5-4",
                "AdsManager nativeOnShowGift 2-0", "AdsManager nativeOnShowGift 5-0",
                "AdsManager nativeOnShowGift 2-4", "AdsManager nativeOnShowGift 5-4", "AdsManager nativeOnShowGift 4-4"),
                logs("Unity"));
        // contains is used, so other analytics events may be logged too; this one must carry the
        // MAX rewarded unit and its revenue.
        assertTrue(logs("FirebaseAnalytics").contains("logEvent ad_impression {ad_format=REWARDED, ad_platform=appLovin, "
                + "ad_source=AppLovin, ad_unit_name=YOUR_REWARDED_AD_UNIT_ID, currency=USD, value=0.002}"));
    }

    @Test
    public void bannerOfTheChosenNetworkShowsAtItsMarginAndHides() {
        AdsHelper.initAds(AdsHelper.ADS_TYPE_MAX, false);
        idle(0);
        // A margin of 10 is requested and 11 is expected; below, 20 gives 21, so the layout adds 1
        // to the requested margin.
        AdsHelper.requestBanner(10);
        assertTrue(AdsHelper.showBanner());
        assertTrue(AdsHelper.isShowingBanner());
        idle(500);
        MaxAdView max = find(MaxAdView.class);
        assertEquals(View.VISIBLE, max.getVisibility());
        assertEquals(11, ((RelativeLayout.LayoutParams) max.getLayoutParams()).bottomMargin);

        // No showBanner call comes before the checks below, so the AdMob banner must turn visible
        // from initAds and requestBanner alone.
        AdsHelper.initAds(AdsHelper.ADS_TYPE_ADMODE, true);
        AdsHelper.requestBanner(20);
        idle(0);
        AdView admob = find(AdView.class);
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertEquals(21, ((RelativeLayout.LayoutParams) admob.getLayoutParams()).bottomMargin);

        // A single hideBanner must hide both banners, including the MAX one left from the earlier
        // step.
        AdsHelper.hideBanner();
        idle(500);
        assertFalse(AdsHelper.isShowingBanner());
        assertEquals(View.GONE, max.getVisibility());
        assertEquals(View.GONE, admob.getVisibility());
        // Two reports of 1 while the banners came up, then one 0 after hideBanner.
        assertEquals(Arrays.asList("AdsManager nativeOnVisibleBanner 1", "AdsManager nativeOnVisibleBanner 1",
                "AdsManager nativeOnVisibleBanner 0"), logs("Unity"));
    }

    @Test
    public void bannerHeightIsTheLargerPlusThreeAndCached() {
        // 54 is returned while 51 is stored, so 3 is added on return (51 + 3 = 54); the repeat
        // call must give the same 54.
        assertEquals(54, AdsHelper.getHeightBanner());
        assertEquals(51, AdsHelper.mHeiBanner);
        assertEquals(54, AdsHelper.getHeightBanner());
    }

    @Test
    public void nativeAdLoadsShowsHidesAndIsReplacedAfter20Seconds() {
        AdsHelper.requestAdsNative(AdsHelper.ADS_TYPE_FB, 1920, 1080);
        // 1.5 s is enough for the ad to load and be measured; the ad view is then in place but
        // GONE until showAdsNative.
        idle(1500);
        assertTrue(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));
        assertEquals(433, AdsHelper.getWidNative(AdsHelper.ADS_TYPE_FB));
        assertEquals(361, AdsHelper.getHeiNative(AdsHelper.ADS_TYPE_FB));
        View view = FBAds.getInstance().mNativeView;
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(AdsHelper.showAdsNative(AdsHelper.ADS_TYPE_FB));
        assertEquals(View.VISIBLE, view.getVisibility());

        // The ad has been shown for less than 20 s, so removeNative only hides it: it stays ready
        // and keeps its view.
        AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));
        // After 20 s, removal drops the ad and detaches its view, and a reload follows, so the
        // count of native loads reaches 2.
        idle(20000);
        AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
        assertFalse(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));
        assertNull(view.getParent());
        idle(1500);
        assertEquals(2, count("AudienceNetwork", "loadAd NATIVE YOUR_NATIVE_PLACEMENT_ID"));
        assertTrue(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));

        // No native ad was requested for MAX or AdMob, so checks, shows and sizes for them give
        // false or 0.
        assertFalse(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_ADMODE));
        assertFalse(AdsHelper.showAdsNative(AdsHelper.ADS_TYPE_MAX));
        assertEquals(0, AdsHelper.getWidNative(AdsHelper.ADS_TYPE_MAX));
        assertEquals(0, AdsHelper.getHeiNative(AdsHelper.ADS_TYPE_ADMODE));
    }

    @Test
    public void nativeAdRemovedBeforeItIsMeasuredOrShownLeavesNoTaskOnIt() throws Exception {
        idle(20000); // the looper's clock starts near 0, which a never-shown ad would read as shown
        // Removed twice within the second before measuring: the second call cancels the reload
        AdsHelper.requestAdsNative(AdsHelper.ADS_TYPE_FB, 1920, 1080);
        idle(0);
        AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
        AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
        idle(1500);
        // The reload was cancelled, so 1.5 s later still no ad is ready.
        assertFalse(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));

        // Unity's thread asks to remove, then to show, before the UI thread runs either
        AdsHelper.requestAdsNative(AdsHelper.ADS_TYPE_FB, 1920, 1080);
        idle(1500);
        // A second thread stands in for the game's thread: it queues a remove and then a show
        // before the main looper runs either one.
        Thread unity = new Thread(() -> {
            AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
            assertTrue(AdsHelper.showAdsNative(AdsHelper.ADS_TYPE_FB));
        });
        unity.start();
        // join makes both requests wait in the queue together before idle runs them.
        unity.join();
        idle(1500);
        // Required end state: the ad stays ready and its view stays hidden, even though the show
        // was queued after the remove.
        assertTrue(AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB));
        assertEquals(View.GONE, FBAds.getInstance().mNativeView.getVisibility());
    }
}
