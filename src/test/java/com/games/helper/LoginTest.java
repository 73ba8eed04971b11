/*
 * Checks Facebook and Play Games sign-in end to end. The helpers open a login screen and the test
 * answers it through HostActivity's onActivityResult. The assertions then read what reached Unity,
 * the helpers' login state, and the screens opened afterwards.
 */
package com.games.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.games.helper.fb.FBHelper;
import com.games.helper.game.GGHelper;
import com.games.helper.game.GameHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginTest extends HelperTestBase {
    /**
     * Asserts that exactly one screen was started since the last check and that it has the given
     * action. It returns that intent so the test can answer it.
     */
    private Intent onlyStarted(String action) {
        List<Intent> intents = started();
        assertEquals(1, intents.size());
        assertEquals(action, intents.get(0).getAction());
        return intents.get(0);
    }

    /**
     * Delivers the answer through HostActivity.onActivityResult, which passes it to both helpers,
     * then drains the looper so their callbacks run.
     */
    private void answer(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle(0);
    }

    /**
     * A cancelled login sends nativeOnLogin 0 with empty fields and leaves isLogin false. A
     * successful login sends 1 with user id, token and name, in that order between the =;=
     * separators.
     */
    @Test
    public void facebookLoginReachesUnityAndSetsTheLoginState() {
        FBHelper.login();
        Intent login = onlyStarted("com.facebook.LOGIN");
        answer(login, Activity.RESULT_CANCELED, null);
        assertFalse(FBHelper.isLogin());

        FBHelper.login();
        answer(onlyStarted("com.facebook.LOGIN"), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "42").putExtra("name", "Ann"));
        String token = AccessToken.getCurrentAccessToken().getToken();
        assertEquals(Arrays.asList("MyApp nativeOnLogin 0=;==;==;==;=", "MyApp nativeOnLogin 1=;=42=;=" + token + "=;=Ann=;="),
                logs("Unity"));
        assertTrue(FBHelper.isLogin());

        FBHelper.logOut(activity);
        assertFalse(FBHelper.isLogin());
        assertEquals("https://graph.facebook.com/123/picture?type=large&width=200&height=200", FBHelper.getUrlAvatar("123"));
    }

    /**
     * After a successful sign-in, neither the answer nor a later resume opens another screen, and
     * silent sign-in is attempted twice in total.
     */
    @Test
    public void playGamesLoginSignsInAndResumeThenStaysQuiet() {
        GGHelper.getInstance().login();
        idle(0);
        answer(onlyStarted("com.google.android.gms.auth.SIGN_IN"), Activity.RESULT_OK, new Intent().putExtra("account", "ann"));
        assertEquals(Collections.emptyList(), started());
        GGHelper.getInstance().callResume();
        idle(0);
        assertEquals(Collections.emptyList(), started());
        assertEquals(2, Collections.frequency(logs("GoogleSignIn"), "silentSignIn"));
    }

    @Test
    public void leaderboardOpensAfterSignInAndScoresAreSent() {
        GameHelper.showLeaderBoard(0);
        idle(0);
        Intent signIn = onlyStarted("com.google.android.gms.auth.SIGN_IN");
        // a second failed silent sign-in does not open the sign-in screen again
        GGHelper.getInstance().callResume();
        idle(0);
        assertEquals(Collections.emptyList(), started());
        // a cancelled sign-in leaves the request pending; other request codes are ignored
        answer(signIn, Activity.RESULT_CANCELED, null);
        GGHelper.getInstance().onActResult(9004, Activity.RESULT_OK, new Intent().putExtra("account", "ann"));
        idle(0);
        assertEquals(Collections.emptyList(), started());
        answer(signIn, Activity.RESULT_OK, new Intent().putExtra("account", "ann"));
        onlyStarted("com.google.android.gms.games.SHOW_LEADERBOARDS");

        // Only the first score reaches Play Games; the calls with (0, 0) and (5, 3) send nothing.
        GameHelper.submitScore(100, 0);
        GameHelper.submitScore(0, 0);
        GameHelper.submitScore(5, 3);
        idle(0);
        assertEquals(Collections.singletonList("submitScore  100"), logs("PlayGames"));
    }
}
