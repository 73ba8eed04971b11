// Stand-in for the Unity engine's player (not rebuilt here): the running activity and the
// message channel to the game's scripts, which only logs each message under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String text) {
        Log.i("Unity", object + " " + method + " " + text);
    }
}
