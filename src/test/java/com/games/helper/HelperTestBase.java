/*
 * Before each test, every helper singleton is nulled and static state in the library classes is
 * cleared. The activity is then launched, the main looper drained, and the screens opened at
 * launch set aside. After each test, the system properties that point at temporary files are
 * cleared.
 */
package com.games.helper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the host activity as the launcher does. The helpers are singletons that outlive a test in
 * Robolectric's shared class loader, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HelperTestBase {
    protected HostActivity activity;
    protected List<Intent> startedAtLaunch;

    @Before
    public void startHost() throws Exception {
        // Each named class must declare a static mInstance field; a missing one fails the test
        // with NoSuchFieldException.
        for (String name : new String[]{"ads.MaxAdsX", "ads.FBAds", "ads.Admode", "billing.BillingHelper",
                "fir.FIRHelper", "fb.FBHelper", "game.GGHelper"})
            setStatic(Class.forName("com.games.helper." + name), "mInstance", null);
        com.games.helper.ads.AdsHelper.mHeiBanner = 0;
        com.games.helper.ads.AdsHelper.isShowBanner = false;
        // Sign-in state, the remote-config instance and owned purchases sit in static fields of
        // GoogleSignIn, FirebaseRemoteConfig and BillingClient, and would otherwise carry into the
        // next test.
        setStatic(GoogleSignIn.class, "signedIn", null);
        setStatic(FirebaseRemoteConfig.class, "instance", null);
        ((Map<?, ?>) getStatic(BillingClient.class, "owned")).clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // setup() runs create, start and resume, so the Facebook init in onCreate and the Play
        // Games call in onResume both happen here.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // BillingHelper and FIRHelper keep an activity in a static field, which is pointed at this
        // test's activity.
        setStatic(com.games.helper.billing.BillingHelper.class, "mActivity", activity);
        setStatic(com.games.helper.fir.FIRHelper.class, "mActivity", activity);
        idle(0);
        // Launch-time screens are taken off the queue here, so started() inside a test sees only
        // later ones; StartTest reads them from this list.
        startedAtLaunch = started();
    }

    @After
    public void clearSettings() {
        System.clearProperty("billing.catalogue");
        System.clearProperty("remote.config");
    }

    /** Runs the main looper for the given time of its clock. */
    protected static void idle(long millis) {
        // idleFor moves the looper clock and runs whatever falls due. idle(0) leaves the clock
        // where it is. A larger value also fires delayed posts, such as ad load retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that a stand-in logged under its tag, oldest first. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** The screens that the activity started since the last call, oldest first. */
    protected List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the next call to started()
        // finds only newer ones.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            intents.add(intent);
        return intents;
    }

    /** The first view of the given type in the activity's window, or null. */
    protected <T extends View> T find(Class<T> type) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Walks the views breadth-first from the decor view. The list serves as both the queue and
        // the record of views reached, and the first match in that order is returned.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view))
                return type.cast(view);
            if (view instanceof ViewGroup)
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++)
                    views.add(((ViewGroup) view).getChildAt(c));
        }
        return null;
    }

    /**
     * Reads or writes a private static field by name; getDeclaredField sees only fields declared
     * by that exact class, not inherited ones.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
