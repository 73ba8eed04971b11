/*
 * Sets "key_devices_rb" in the private "DV_ROOT" preferences for any broadcast delivered, without
 * checking the intent's action; apply() writes it in the background.
 */
package com.games.helper.fir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks a device reboot in the "DV_ROOT" prefs; FIRHelper reads the flag and getReboot reports it.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE).edit().putBoolean("key_devices_rb", true).apply();
    }
}
