package com.games.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends HelperTestBase {
    @Test
    public void hostActivityBecomesUnitysCurrentActivityAndReadsTheAppName() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("Games Helper", activity.getString(R.string.app_name));
    }
}
