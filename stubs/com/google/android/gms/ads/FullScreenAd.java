// Part of the Google Mobile Ads stand-in (ad service): a full-screen ad shows once, posting shown,
// the reward where there is one, and dismissed on the main looper; a second show fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private final String format;
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown = false;

    protected FullScreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
        Log.i("AdMob", "loadAd " + format + " " + adUnitId);
    }

    /** Hands the loaded ad over on the main looper, as a load does. */
    protected static void post(Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(loaded);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(final Runnable onWatched) {
        Log.i("AdMob", "showAd " + format + " " + adUnitId);
        final boolean again = shown;
        shown = true;
        // Everything happens in one main-looper turn here, with no time on screen and no
        // impression or click callbacks, unlike Google Mobile Ads.
        post(() -> {
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
                return;
            }
            callback.onAdShowedFullScreenContent();
            onWatched.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
