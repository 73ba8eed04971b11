// Stand-in for Google Mobile Ads' rewarded ad (ad service): a load posts the loaded ad; a watched
// ad rewards the user before it is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId) {
        super("REWARDED", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        final RewardedAd ad = new RewardedAd(adUnitId);
        // The load never fails here, while Google may call onAdFailedToLoad.
        post(() -> loadCallback.onAdLoaded(ad));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        // The reward carries no amount or type here.
        present(() -> rewardListener.onUserEarnedReward(new RewardItem() {}));
    }
}
