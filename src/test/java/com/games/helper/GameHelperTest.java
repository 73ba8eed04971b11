/*
 * Checks GameHelper's single-call features by their visible effects. These cover analytics and
 * AppsFlyer events, vibration lengths, the daily alarm and the notification it posts, and the
 * reboot flag. They also cover the remote-config answers sent to Unity and the rate and share
 * screens.
 */
package com.games.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.games.helper.fir.FIRHelper;
import com.games.helper.game.GameHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class GameHelperTest extends HelperTestBase {
    /**
     * e3's "a=1-b" holds a pair without '=' and produces no event at all. level_end carries
     * success as 1 or 0. logFirInApp adds USD, quantity 1, and a value equal to the price.
     */
    @Test
    public void analyticsEventsCarryTheirParameters() {
        GameHelper.logFirEventWithParam("e1", "p", "v");
        GameHelper.logFirEventWithParams("e2", "a=1-b=2");
        GameHelper.logFirEventWithParams("e3", "a=1-b");
        GameHelper.logFirEventLevelStart("L1");
        GameHelper.logFirEventLevelEnd("L1", true);
        GameHelper.logFirEventLevelEnd("L2", false);
        GameHelper.logFirInApp("buy", "pack", 1.5);
        GameHelper.logFirEventNotParam("e4");
        GameHelper.logFirEventSelectContent("kind", "item");
        assertEquals(Arrays.asList("logEvent e1 {p=v}", "logEvent e2 {a=1, b=2}", "logEvent level_start {level_name=L1}",
                "logEvent level_end {level_name=L1, success=1}", "logEvent level_end {level_name=L2, success=0}",
                "logEvent buy {currency=USD, price=1.5, product_id=pack, quantity=1, value=1.5}", "logEvent e4 {}",
                "logEvent select_content {content_type=kind, item_id=item}"), logs("FirebaseAnalytics"));
    }

    @Test
    public void attributionEventReachesAppsFlyer() {
        GameHelper.LogAFEvent("af_level", "level", "3");
        assertEquals(Collections.singletonList("logEvent af_level {level=3}"), logs("AppsFlyer"));
    }

    @Test
    public void vibratesShortOrLong() {
        // The shadow reports the last requested duration: 65 ms for the short vibration and 120 ms
        // otherwise.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        GameHelper.vibrationShort(true);
        assertEquals(65, shadowOf(vibrator).getMilliseconds());
        GameHelper.vibrationShort(false);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * The first trigger is expected one day ahead at 09:30:00.000 local time, whatever the time
     * now, and then repeats daily. Firing the alarm's PendingIntent by hand delivers it to
     * NotifyReceiver.
     */
    @Test
    public void dailyNotificationIsScheduledAndPostsItsText() throws Exception {
        GameHelper.dailyNotify(9, 30, 2, 1);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // idle(0) lets the broadcast reach the receiver before the notification list is read.
        alarm.operation.send();
        idle(0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Games Helper", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full again.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.games.helper.HostActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Nulling FIRHelper.mInstance makes the next getReboot build a fresh helper that reads the
     * preferences again. The flag is expected to be true once after the boot broadcast and false
     * on the read after that.
     */
    @Test
    public void rebootFlagIsReportedOnceAfterBoot() throws Exception {
        assertFalse(GameHelper.getReboot());
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        setStatic(FIRHelper.class, "mInstance", null);
        assertTrue(GameHelper.getReboot());
        idle(0);
        setStatic(FIRHelper.class, "mInstance", null);
        assertFalse(GameHelper.getReboot());
    }

    /**
     * Without the remote.config property the fetch fails, and Unity gets nativeOnGetFullFail with
     * an empty argument. With maxver and time set it gets "5-30-". With neither key present every
     * field is empty, giving "--".
     */
    @Test
    public void remoteConfigAnswersItsValuesOrFails() throws Exception {
        File values = File.createTempFile("remote", ".properties");
        values.deleteOnExit();
        GameHelper.getIdxShowAds();
        idle(0);
        Files.write(values.toPath(), "maxver=5\ntime=30\n".getBytes());
        System.setProperty("remote.config", values.getPath());
        GameHelper.getIdxShowAds();
        idle(0);
        Files.write(values.toPath(), "other=1\n".getBytes());
        GameHelper.getIdxShowAds();
        idle(0);
        assertEquals(Arrays.asList("MyApp nativeOnGetFullFail ", "MyApp nativeOnGetFull 5-30-", "MyApp nativeOnGetFull --"),
                logs("Unity"));
    }

    /**
     * The expected store page is built from the app's package id, which here is
     * com.unity3d.player.
     */
    @Test
    public void rateFallsBackToTheStorePage() {
        GameHelper.rate();
        idle(0);
        Intent store = started().get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.unity3d.player", store.getDataString());
    }

    /**
     * The share text is the web store link and the subject is the app name, wrapped in a chooser
     * intent.
     */
    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        GameHelper.shareApp();
        Intent chooser = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.unity3d.player", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Games Helper", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
