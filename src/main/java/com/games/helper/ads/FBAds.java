/*
 * Loads and shows one Facebook Audience Network native ad at a time over the Unity activity.
 * requestAdsNative starts a load whose FBAdsNativeListener calls inflateAd on success; inflateAd
 * renders the view into a hidden layer and, a second later, scales it to the stored source size.
 * showAdsNative makes it visible and starts a 20-second window, inside which removeAdsNative only
 * hides it; after that window it tears everything down and loads the next ad. mNativeLoad,
 * mNativeView and isRequestNative are shared with the listener.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.unity3d.player.UnityPlayer;

public class FBAds {

    private static FBAds mInstance = null;
    private boolean isInitAds = false;
    /**
     * mNativeLoad holds the ad being loaded or already loaded, and isRequestNative is true while a
     * load is pending; both are package-visible so FBAdsNativeListener can clear them.
     */
    NativeAd mNativeLoad = null;
    boolean isRequestNative = false;
    View mNativeView = null;
    private int mWidNative = 0;
    private int mHeiNative = 0;
    /**
     * -1 until the first show; removeAdsNative resets it when it tears the view down.
     */
    private long mTimeShowNative=-1;
    private float mWidSrc = 0;
    private float mHeiSrc = 0;
    private Handler mHander = new Handler(Looper.getMainLooper());

    public static FBAds getInstance() {
        if (mInstance == null) {
            mInstance = new FBAds();
        }
        return mInstance;
    }

    private FBAds() {
        isInitAds = false;
    }

    public void initAds() {
        // The guard turns repeated calls into no-ops, so the SDK is initialized once for the
        // singleton.
        if (isInitAds) return;
        isInitAds = true;
        AdSettings.setDataProcessingOptions(new String[]{});
        AudienceNetworkAds.initialize(UnityPlayer.currentActivity);
    }

    // Only the first non-empty source size is kept
    public void requestAdsNative(final float widSrc,final float heiSrc) {
        // A later call with 0,0, as removeAdsNative makes, leaves the stored size unchanged once a
        // height of at least 1 has been stored.
        if(mHeiSrc<1)
        {
            mWidSrc=widSrc;
            mHeiSrc=heiSrc;
        }
        // Starts a load when no ad is loaded or pending
        if (mNativeLoad != null || isRequestNative) return;
        isRequestNative = true;
        mNativeLoad = new NativeAd(UnityPlayer.currentActivity, "YOUR_NATIVE_PLACEMENT_ID");
        mNativeLoad.loadAd(new FBAdsNativeListener(this));
    }

    public boolean checkShowNative()
    {
        return mNativeView!=null;
    }

    public int getHeiNative() {
        return mHeiNative;
    }

    public int getWidNative() {
        return mWidNative;
    }

    public void removeAdsNative()
    {
        // Within 20 seconds of first showing, only hide the native view
        if(System.currentTimeMillis()-mTimeShowNative<20*1000)
        {
            mNativeView.setVisibility(View.GONE);
            return;
        }
        // Reached after the window, or when the ad was never shown, since a start time of -1 makes
        // the difference exceed 20 s; the sizes are reset so getSizeNative measures the next view
        // again.
        mTimeShowNative =-1;
        mWidNative =0;
        mHeiNative =0;

        if(mNativeView!=null)
        {
            mNativeView.setVisibility(View.GONE);
            // Removes the view and then the wrapper RelativeLayout that inflateAd added, so no
            // empty layer stays over the activity.
            ViewGroup parent = (ViewGroup) mNativeView.getParent();
            if (parent != null) {
                parent.removeView(mNativeView);
                ViewGroup parent2 = (ViewGroup) parent.getParent();
                if (parent2 != null) {
                    parent2.removeView(parent);
                }
            }
            mNativeView=null;
        }

        if(mNativeLoad!=null)
        {
            mNativeLoad.destroy();
            mNativeLoad=null;
        }

        // Starts the next load at once; passing 0,0 keeps the source size stored earlier.
        requestAdsNative(0,0);
    }

    /**
     * Returns true as soon as a view exists. Visibility and the first-show time are set later on
     * the UI thread, if the view is still there, and only the first show starts the 20 s window.
     */
    public boolean showAdsNative() {
        if(mNativeView==null)
            return false;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if(mNativeView==null) return; // removed before this ran
                if(mTimeShowNative ==-1)
                    mTimeShowNative=System.currentTimeMillis();
                mNativeView.setVisibility(View.VISIBLE);
            }
        });

        return true;
    }

    // Scales the native view to a third of the source height, capped by the source width
    private void getSizeNative() {
        // Runs once per view, since mWidNative 0 means not yet measured. For a 1080x1920 source
        // and a 300x250 ad, percent is 1920/3/250 = 2.56; 300*2.56 = 768 fits within 1080, so the
        // reported size is 769x641 after rounding x+0.5.
        if (mWidNative == 0) {
            int wAd = mNativeView.getWidth();
            int hAd = mNativeView.getHeight();
            float percent = mHeiSrc / 3 / hAd;
            // Wide ads are capped by the source width: a 600x100 ad in the same source gives 6.4,
            // and 600*6.4 = 3840 exceeds 1080, so percent becomes 1.8 and the size 1081x181.
            if (mWidSrc < percent * wAd)
                percent = mWidSrc / wAd;
            mWidNative = Math.round(wAd * percent + 0.5f);
            mHeiNative = Math.round(hAd * percent + 0.5f);
            // Scaling changes only how the view is drawn, not its layout size, so mWidNative and
            // mHeiNative are the values that report the drawn size.
            mNativeView.setScaleX(percent);
            mNativeView.setScaleY(percent);
        }
    }

    public int getHeightBanner() {
        // Adding 0.5 before rounding turns a whole value h into h+1.
        return Math.round( AdSize.BANNER_HEIGHT_50.getHeight() + 0.5f);
    }
    public int getWidthBanner() {
        return Math.round( AdSize.BANNER_HEIGHT_50.getWidth() + 0.5f);
    }

    final void inflateAd() {
        final RelativeLayout.LayoutParams lparamLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
       lparam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
       lparam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        final RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
        // The layer starts INVISIBLE rather than GONE, so the native view still gets laid out and
        // has a real size when it is measured.
        relativeLayout.setVisibility(View.INVISIBLE);
        UnityPlayer.currentActivity.addContentView(relativeLayout,lparamLayout);
        mNativeView = NativeAdView.render(UnityPlayer.currentActivity, mNativeLoad);
        relativeLayout.addView(mNativeView,lparam);

        // Measure after layout, then keep the view hidden until shown, unless it was removed meanwhile
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mNativeView==null) return;
                getSizeNative();
                mNativeView.setVisibility(View.GONE);
                // The layer becomes visible only after the view itself is GONE, so the ad stays
                // hidden until showAdsNative.
                relativeLayout.setVisibility(View.VISIBLE);
            }
        },1000);

    }
}
