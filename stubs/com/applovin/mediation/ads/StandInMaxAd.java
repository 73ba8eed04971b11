// Part of the AppLovin MAX stand-in (ad service): the ad handed to the callbacks.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

class StandInMaxAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    StandInMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override
    public double getRevenue() {
        // The revenue is fixed here, while MAX reports each impression's own revenue.
        return 0.002;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}
