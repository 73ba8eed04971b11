/*
 * Passes the Unity host activity's lifecycle on to the login helpers. Facebook is set up after the
 * player is created, Play Games gets a call on every resume, and every activity result goes to
 * both helpers. LoginTest shows GGHelper ignoring request codes it did not start.
 */
package com.games.helper;

import android.content.Intent;
import android.os.Bundle;

import com.games.helper.fb.FBHelper;
import com.games.helper.game.GGHelper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity that hosts the game: it starts the Facebook helper and hands activity
 * results to the login helpers, whose callbacks need them.
 */
public class HostActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FBHelper.getInstance().init(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GGHelper.getInstance().callResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FBHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GGHelper.getInstance().onActResult(requestCode, resultCode, data);
    }
}
