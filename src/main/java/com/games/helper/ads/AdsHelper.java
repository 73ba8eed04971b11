/*
 * Static bridge between the Unity game and several ad networks: each call takes a network code
 * (ADS_TYPE_*) and forwards it to the singleton of Admode, MaxAdsX or FBAds, returning 0 or false
 * for codes a method does not handle. Load requests and native removal are posted to the UI
 * thread, while show and status calls run on the caller's thread. Banner calls pick MaxAdsX or
 * Admode from mIsRqChl, which initAds sets, so initAds should run before any banner call. Results
 * go back to Unity as UnitySendMessage calls to AdsManager, posted to the main looper after a
 * short delay.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class AdsHelper {
    /**
     * Status codes a caller passes as state to javaOnShowFull or javaOnShowGift; they become the
     * first half of the message sent to Unity.
     */
    public static final int ADS_S_LOADFAIL = 0;
    public static final int ADS_S_LOAD_OK = 1;
    public static final int ADS_S_WILL_SHOW = 2;
    public static final int ADS_S_DID_CLICK = 3;
    public static final int ADS_S_NOT_COM = 4;
    public static final int ADS_S_COM = 5;
    public static final int ADS_S_WILL_DIS = 6;
    public static final int ADS_S_DID_DIS = 7;
    public static final int ADS_S_START_FAIL= 8;
    /**
     * Network codes taken by every dispatch method here; ADS_TYPE_UNITY and ADS_TYPE_VUNGLE match
     * no case in these switches, so they get the default result.
     */
    public static final int ADS_TYPE_ADMODE = 0;
    public static final int ADS_TYPE_FB = 1;
    public static final int ADS_TYPE_UNITY = 2;
    public static final int ADS_TYPE_VUNGLE = 3;
    public static final int ADS_TYPE_MAX = 4;

    static public float mPositionBanner = -1;

    /**
     * mHeiBanner caches the larger banner height found by getHeightBanner; 0 means it has not been
     * computed yet.
     */
    public static int mWidBanner = 0;
    public static int mHeiBanner = 0;
    /**
     * When false, banner calls go to MaxAdsX; when true, they go to Admode.
     */
    public static boolean mIsRqChl = false;
    /**
     * Set by showBanner and cleared by hideBanner, so it records the last request; isShowingBanner
     * asks the network instead of reading this.
     */
    public static boolean isShowBanner = false;
    /**
     * Handler on the main looper that posts the Unity callbacks, so they run on the UI thread
     * whatever thread reports the event.
     */
    private static Handler mHander = new Handler(Looper.getMainLooper());

    public static boolean checkShowNative(int nTypeAd)
    {
        if(nTypeAd==ADS_TYPE_FB)
            return FBAds.getInstance().checkShowNative();
        return false;
    }

    /**
     * Only ADS_TYPE_ADMODE and ADS_TYPE_MAX are asked; any other code yields 0, the same value as
     * ADS_S_LOADFAIL.
     */
    public static int getStatusGift(final int type)
    {

        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().getStatusGift();
            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().getStatusGift();
            default:
                break;
        }
        return 0;
    }

    public static void removeNative(final int type)
    {
        // Posted to the UI thread because removal detaches views from the activity; only the
        // Facebook native is handled.
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {
                if(type==ADS_TYPE_FB)
                    FBAds.getInstance().removeAdsNative();
            }
        });
    }

    public static int getWidNative(int nTypeAd)
    {
        if(nTypeAd==ADS_TYPE_FB)
            return FBAds.getInstance().getWidNative();
        return 0;
    }

    public static int getHeiNative(int nTypeAd)
    {
        if(nTypeAd==ADS_TYPE_FB)
            return FBAds.getInstance().getHeiNative();

        return 0;
    }

    public static boolean showAdsNative(int nTypeAd)
    {
        if(nTypeAd==ADS_TYPE_FB)
            return FBAds.getInstance().showAdsNative();

        return false;
    }

    public static void initAds(final int type,boolean IsRqCthplay)
    {mIsRqChl = IsRqCthplay;

        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {

                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().initAds();
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().initAds();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().initAds();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //Full
    public static void requestAdsFull(final int type)
    {
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().requestAdsFull();
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().requestAdsFull();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the request methods, and returns the network's answer,
     * or false for an unhandled code.
     */
    public static boolean showFullWithType(int type) {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().showAdsFull();

            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().showAdsFull();
            default:
                break;
        }
        return false;
    }

    //Gift
    public static void requestAdsGift(final int type)
    {
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().requestAdsGift();
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().requestAdsGift();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static boolean showGiftWithType(int type) {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().showAdsGift();
            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().showAdsGift();
            default:
                break;
        }
        return false;
    }



    //Banner
    public static void requestBanner( int position)
    {
        // Stored before the request is posted, so it is set while the load still waits for the UI
        // thread.
        mPositionBanner = position;
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {
                if(!mIsRqChl)
                    MaxAdsX.getInstance().requestBanner();
                else
                    Admode.getInstance().requestBanner();
            }
        });
    }

    public static void hideBanner()
    {
        isShowBanner=false;

        // Tells Unity the banner is hidden with the string 0, then hides it on both networks, so
        // whichever one was shown goes away whatever mIsRqChl is.
        javaOnVisibleBanner("0");
        MaxAdsX.getInstance().hideBanner();
        Admode.getInstance().hideBanner();
    }

    public static boolean isShowingBanner() {
                return !mIsRqChl ? MaxAdsX.getInstance().isShowBanner() : Admode.getInstance().isShowBanner();
    }

    public static boolean showBanner() {
        isShowBanner= true;
        return !mIsRqChl ? MaxAdsX.getInstance().showBanner() : Admode.getInstance().showBanner();
    }

    public static int getHeightBanner()
    {
        // Computed once: a cached height above 0 is returned directly. Otherwise the larger of the
        // Facebook and Admode heights is cached and 3 is added; heights of 50 and 90 give 93, and
        // later calls return 93 without asking again.
        if(mHeiBanner>0)
            return mHeiBanner+3;
        int mHeiFb = FBAds.getInstance().getHeightBanner();
        int mHeiAdm = Admode.getInstance().getHeightBanner();
        if(mHeiFb>mHeiAdm)
        {
            mHeiBanner=mHeiFb;
        }else
            mHeiBanner=mHeiAdm;

        return mHeiBanner+3;
    }

    /**
     * The payload is state and type joined by a dash; state ADS_S_COM (5) with type ADS_TYPE_MAX
     * (4) gives 5-4, delivered to AdsManager.nativeOnShowFull 200 ms later.
     */
    public static void javaOnShowFull(final int state, final int type)
    {
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnShowFull", state+"-"+type);
            }
        },200);
    }
    public static void javaOnShowGift(final int state, final int type)
    {
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnShowGift", state+"-"+type);
            }
        },200);
    }
    /**
     * hideBanner passes 0 here; the message reaches AdsManager.nativeOnVisibleBanner 100 ms after
     * the call.
     */
    public static void javaOnVisibleBanner(final String strvis)
    {
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnVisibleBanner", strvis);
            }
        },100);
    }

    /**
     * Adds a banner view to the activity at the bottom, centred, a standard banner's height high,
     * inside a full-screen RelativeLayout; it stays hidden until shown. showBanner moves it up by
     * setting bottomMargin on these RelativeLayout.LayoutParams.
     */
    static void addBannerView(View banner, int width)
    {
        // The height is 50 density-independent pixels converted to pixels; at density 3.0 that is
        // 150 px.
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(width,
                (int) (50 * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density));
        lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Each call adds a new full-screen RelativeLayout on top of the activity content, giving
        // the banner its own layer to be placed in.
        RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
        UnityPlayer.currentActivity.addContentView(relativeLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts GONE, so the layer takes no room and nothing shows until other code makes the
        // banner visible.
        banner.setVisibility(View.GONE);
        relativeLayout.addView(banner, lparam);
    }

    /**
     * Only Facebook is handled; widSrc and heiSrc become the source size that scales the native
     * view.
     */
    public static void requestAdsNative( int type,int widSrc, int heiSrc)
    {
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            @Override public void run() {
                if(type==ADS_TYPE_FB)
                    FBAds.getInstance().requestAdsNative(widSrc,heiSrc);
            }
        });
    }
}
