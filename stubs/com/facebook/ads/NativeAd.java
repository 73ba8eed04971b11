// Stand-in for Facebook Audience Network's native ad (ad service): a load posts onAdLoaded on the
// main looper; the ad is valid from then until destroyed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeAd implements Ad {
    private final String placementId;
    private boolean loaded = false;
    private boolean destroyed = false;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(final NativeAdListener listener) {
        Log.i("AudienceNetwork", "loadAd NATIVE " + placementId);
        // The load always succeeds here, while Audience Network can call onError instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdInvalidated() {
        return !loaded || destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
