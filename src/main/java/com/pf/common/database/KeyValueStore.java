/*
 * Stores boolean values under string keys in a private SharedPreferences file named
 * "KeyValueStore", reached through one shared instance. Each call looks the file up again from the
 * application context.
 */
package com.pf.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * A small store of named values that lasts across starts (the app's preferences).
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("KeyValueStore", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply() changes the values in memory at once and writes them to disk in the background,
        // so it reports no failure.
        prefs().edit().putBoolean(key, value).apply();
    }
}
