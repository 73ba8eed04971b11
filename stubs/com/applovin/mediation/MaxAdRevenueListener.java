// Stand-in for AppLovin MAX's paid impression callback (ad service).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
