/*
 * Wraps Firebase Remote Config, daily local notifications, a stored reboot flag and the in-app
 * review flow behind one lazily created instance. The constructor applies fetch settings, reads
 * the reboot flag from SharedPreferences and builds the ReviewManager, so every method relies on
 * it having run with a valid activity. Remote-config results go back to the MyApp object through
 * UnitySendMessage, and the review flow opens the store listing when it cannot start.
 */
package com.games.helper.fir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class FIRHelper {

    /**
     * Set on the first getInstance call; GameHelper reaches every method through it.
     */
    private static FIRHelper mInstance = null;

    /**
     * Read once when the class is initialized; later changes to UnityPlayer.currentActivity do not
     * update it.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;

    public static FIRHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FIRHelper();
        }
        return mInstance;
    }

    private FirebaseRemoteConfig mFirRemoteConfig = null;

    /**
     * Copy of the stored key_devices_rb flag taken when this instance was built.
     */
    private boolean mReboot = false;

    public FIRHelper() {
        mFirRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 43200 seconds is 12 hours, so fetchAndActivate serves cached values fetched less than
        // that long ago.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200)
                .build();
        mFirRemoteConfig.setConfigSettingsAsync(configSettings);

        SharedPreferences spref = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
        // A missing key reads as false.
        mReboot = spref.getBoolean("key_devices_rb", false);

        manager = ReviewManagerFactory.create(mActivity.getApplicationContext());
    }

    /**
     * Schedules NotifyReceiver daily at hour:min, the first time day days from today.
     */
    public void dailyNotify(int styleIndex,int hour, int min,int day)
    {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, hour);
        first.set(Calendar.MINUTE, min);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        // The time is set on today, then day days are added; e.g. hour 9, min 30, day 1 called at
        // 20:00 first fires at 9:30 tomorrow, then every INTERVAL_DAY.
        first.add(Calendar.DAY_OF_YEAR, day);
        Intent intent = new Intent(mActivity, NotifyReceiver.class).putExtra(NotifyReceiver.EXTRA_STYLE, styleIndex);
        // Request code 0 with the same target means each call reuses one PendingIntent, so a new
        // schedule and style replace the previous alarm instead of adding another.
        PendingIntent pending = PendingIntent.getBroadcast(mActivity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    public void getIdxAds()
    {
        // The listener is bound to the current Unity activity.
        mFirRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            //Success fetch
                            getParamRemoteConfig();
                        } else {
                            //Fail fetch
                            UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFullFail", "");
                        }
                    }
                });
    }

    private void getParamRemoteConfig()
    {
        String maxVer = mFirRemoteConfig.getString("maxver");
        String time = mFirRemoteConfig.getString("time");
        // Packs the two values with a trailing dash; e.g. "5" and "30" give "5-30-", and keys
        // absent from the config read as empty strings, giving "--".
        String data = maxVer + "-" + time + "-";
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFull", data);
    }

    /**
     * Returns true only if the flag was set when this instance was built; the stored key is then
     * cleared asynchronously on the UI thread, so the next instance built from storage reads
     * false.
     */
    public boolean getReboot() {
        if (!mReboot)
        {
            return false;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Reset the flag so it is reported only once
                SharedPreferences spref = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = spref.edit();
                ed.putBoolean("key_devices_rb", false);
                ed.apply();
            }
        });

        return mReboot;
    }

    private ReviewManager manager;

    public void showRateApp() {
        // The request runs asynchronously; the review dialog can launch only from its completion.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // Fall back to the store page
                showRateFail();
            }
        });
    }

    private void showRateFail()
    {
        // Tries the store app's market URI first; if no activity handles it, the web listing for
        // the same package is opened instead.
        Intent marketIntent = new  Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + UnityPlayer.currentActivity.getPackageName()));
        try  {
            UnityPlayer.currentActivity.startActivity(marketIntent);
        }  catch  (ActivityNotFoundException e)  {
            UnityPlayer.currentActivity.startActivity( new  Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName())));
        }
    }
}
