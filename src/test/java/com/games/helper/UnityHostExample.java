/*
 * Replays a script of helper calls against a launched HostActivity and prints what each line
 * caused. A line is either a reflective call, with its words converted to the parameter types, or
 * a result line that answers the last screen opened for a result. After every line, report
 * advances the main looper and prints only what is new. That means log entries with the listed
 * tags, started screens, a changed vibration length and new alarms.
 */
package com.games.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Plays Unity's part: starts the host activity, then makes each call of the file that -Dcalls
 * names (default example/calls.txt) and prints what the helpers did. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.games.helper.ads")
public class UnityHostExample {
    /**
     * Entries print grouped by tag in this list's order, not in the order they were logged, and
     * entries with tags not listed never print.
     */
    private static final List<String> STAND_IN_TAGS = Arrays.asList("Unity", "AppLovin", "AudienceNetwork", "AdMob",
            "FacebookLogin", "Billing", "Adjust", "AppsFlyer", "FirebaseAnalytics", "RemoteConfig", "GoogleSignIn", "PlayGames");

    private Activity activity;
    /**
     * These cursors into the log, the alarm list and the last vibration length let each report
     * show only what changed since the previous line.
     */
    private int logsShown = 0;
    private int alarmsShown = 0;
    private long vibratedShown = 0;
    /**
     * The last screen started with a request code of 0 or more; result lines answer it.
     */
    private ShadowActivity.IntentForResult lastForResult;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        report("launch " + activity.getClass().getName(), null);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, and words are separated by any
            // run of whitespace.
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] words = line.split("\\s+");
            // A result line is answered first and then reported with no return value, so the
            // callbacks it triggers print under it.
            if (words[0].equals("result"))
                answer(words);
            report(line, words[0].equals("result") ? null : call(words));
        }
    }

    private Object call(String[] words) throws Exception {
        if (!words[0].startsWith("com.games.helper."))
            throw new IllegalArgumentException("Unity calls the helpers only: " + words[0]);
        Class<?> type = Class.forName(words[0]);
        // The first public method, inherited ones included, whose name matches and whose parameter
        // count equals the remaining words wins. Overloads with the same count are told apart only
        // by getMethods' order.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(words[1]) || method.getParameterCount() != words.length - 2)
                continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                args[i] = convert(types[i], words[i + 2]);
            // Instance methods are called on the object from the class's static getInstance, so
            // such a class needs one.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            Object result = method.invoke(target, args);
            return method.getReturnType() == void.class ? null : String.valueOf(result);
        }
        throw new NoSuchMethodException(words[0] + "." + words[1] + " with " + (words.length - 2) + " arguments");
    }

    private Object convert(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (Activity.class.isAssignableFrom(type)) return activity;
        // Activity parameters get the host whatever the word says. The word "" (two quote marks)
        // becomes an empty String, and any other word is passed as it is.
        return word.equals("\"\"") ? "" : word;
    }

    /** "result <code> [key=value ...]" answers the screen last started for a result. */
    private void answer(String[] words) {
        // For example, "result -1 account=ann" answers with RESULT_OK and one extra; with no
        // pairs, the data is null. Each pair is split at its first '='.
        Intent data = words.length > 2 ? new Intent() : null;
        for (int i = 2; i < words.length; i++)
            data.putExtra(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
        shadowOf(activity).receiveResult(lastForResult.intent, Integer.parseInt(words[1]), data);
    }

    private void report(String call, Object returned) {
        // Each line moves the clock 3 s, so a task posted 2 s ahead fires in the same report,
        // while one posted 8 s ahead appears only a few lines later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("> " + call + (returned == null ? "" : "  -> " + returned));
        List<ShadowLog.LogItem> items = new ArrayList<>(ShadowLog.getLogs());
        for (String tag : STAND_IN_TAGS)
            for (ShadowLog.LogItem item : items.subList(logsShown, items.size()))
                if (item.tag.equals(tag))
                    System.out.println("    " + (tag.equals("Unity") ? "UnitySendMessage " : tag + ": ") + item.msg);
        logsShown = items.size();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Plain startActivity calls are recorded with request code -1; they print but never
            // become the screen that a result line answers.
            if (started.requestCode >= 0)
                lastForResult = started;
            System.out.println("    started " + describe(started.intent)
                    + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
        }
        long vibrated = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        // The shadow keeps only the last duration, so two equal vibrations in a row print once.
        if (vibrated != vibratedShown)
            System.out.println("    vibrated " + vibrated + " ms");
        vibratedShown = vibrated;
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.subList(alarmsShown, alarms.size()))
            System.out.println("    alarm at " + new Date(alarm.getTriggerAtMs()) + ", repeating every " + alarm.getIntervalMs() + " ms");
        alarmsShown = alarms.size();
    }

    private static String describe(Intent intent) {
        String text = intent.getAction() + (intent.getDataString() == null ? "" : " " + intent.getDataString());
        if (intent.getExtras() == null)
            return text;
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            // Nested intents, such as a chooser's EXTRA_INTENT, are described recursively inside
            // brackets.
            text += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return text;
    }
}
