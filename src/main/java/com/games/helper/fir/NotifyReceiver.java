/*
 * Builds and posts the daily reminder when its alarm fires. The title comes from app_name, the
 * text is chosen from the daily_notify_texts array by the styleIndex extra, and a tap opens the
 * app's launch activity.
 */
package com.games.helper.fir;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.R;

/**
 * Posts the daily notification that FIRHelper.dailyNotify schedules: the app name, the
 * styleIndex-th daily text, and a tap opens the game.
 */
public class NotifyReceiver extends BroadcastReceiver {
    static final String EXTRA_STYLE = "styleIndex";
    private static final String CHANNEL_ID = "daily";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        // A missing extra selects the first text, and the index has to fall inside the array.
        String text = context.getResources().getStringArray(R.array.daily_notify_texts)[intent.getIntExtra(EXTRA_STYLE, 0)];
        Notification.Builder builder;
        // Channels exist from Android O on; creating the same channel id again on each alarm is
        // allowed and still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // GameHelperTest expects this launch intent to resolve to HostActivity. FLAG_IMMUTABLE is
        // required for PendingIntents on recent Android targets.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Uses the fixed id 1, so each day's notification replaces the previous one instead of
        // piling up.
        manager.notify(1, builder.build());
    }
}
