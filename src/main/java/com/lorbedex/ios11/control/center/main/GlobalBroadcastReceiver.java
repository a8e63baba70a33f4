/*
 * Receives the settings broadcasts sent by ControlCenterService and copies them into storage. A
 * lock-screen change goes to both Preferences and the default shared preferences; a service stop
 * sets the stored status to false in the default shared preferences.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.Preferences;

/**
 * 接收广播
 */

public class GlobalBroadcastReceiver extends BroadcastReceiver {
    /**
     * Writes to the file named after the package plus "_preferences", which is the app's default
     * shared preferences; commit finishes the write before returning.
     */
    private static void savePreference(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName()
                + "_preferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.logWithTag("popo", "global receiver receive:" + intent.getAction());
            if ("sp_lock_screen_change".equals(intent.getAction())) {
                boolean lockScreenShow = intent.getBooleanExtra("sp_lock_screen_change", false);
                Preferences.getInstance().setActionLockScreenOn(lockScreenShow);

                savePreference(context, "preference_lock_screen_show", lockScreenShow);
            } else if ("action_stop_service".equals(intent.getAction())) {
                savePreference(context, "preference_status", false);

            }
        }
    }
}
