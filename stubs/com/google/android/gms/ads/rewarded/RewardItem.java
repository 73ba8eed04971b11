// Stand-in for Google Mobile Ads' reward (ad service).
package com.google.android.gms.ads.rewarded;

/**
 * This is empty here, while Google's reward gives an amount and a type.
 */
public interface RewardItem {
}
