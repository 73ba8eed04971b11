/*
 * Checks what launching alone does: HostActivity becomes UnityPlayer.currentActivity, the first
 * screen opened is the Google sign-in, and app_name resolves to "Games Helper".
 */
package com.games.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends HelperTestBase {
    @Test
    public void hostActivityBecomesUnitysCurrentActivityAndResumesPlayGamesSignIn() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("com.google.android.gms.auth.SIGN_IN", startedAtLaunch.get(0).getAction());
        assertEquals("Games Helper", activity.getString(R.string.app_name));
    }
}
