/*
 * Holds one shared instance for the process over the private "pelvedex_core" preferences, created
 * on the first getInstance call; savePlayerInfo stores the player's id and device id there.
 */
package com.pelvedex.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class CorePref {
    private static CorePref instance;
    private final SharedPreferences prefs;

    private CorePref(Context context) {
        prefs = context.getSharedPreferences("pelvedex_core", Context.MODE_PRIVATE);
    }

    public static synchronized CorePref getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the long-lived singleton keeps no activity
            // or service alive.
            instance = new CorePref(context.getApplicationContext());
        }
        return instance;
    }

    public void savePlayerInfo(int playerId, String deviceId) {
        prefs.edit().putInt("playerId", playerId).putString("deviceId", deviceId).apply();
    }
}
