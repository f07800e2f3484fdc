/*
 * Keeps a layout version in its own private file. isUpToDate compares it with CURRENT_VERSION, and
 * update writes CURRENT_VERSION without touching other values.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's main preference store; it records the layout version its values were written in.
 */
public final class MainPreference implements UpdatablePreference {
    private static final String NAME = "MainPreference";
    private static final String KEY_VERSION = "PREFERENCE_VERSION";
    private static final int CURRENT_VERSION = 1;
    private static final MainPreference INSTANCE = new MainPreference();

    private MainPreference() {
    }

    public static MainPreference getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isUpToDate() {
        // A missing key reads as 0, so a new file counts as out of date (0 >= 1 is false).
        return prefs().getInt(KEY_VERSION, 0) >= CURRENT_VERSION;
    }

    @Override
    public void update() {
        // commit writes to disk before returning, unlike apply.
        prefs().edit().putInt(KEY_VERSION, CURRENT_VERSION).commit();
    }
}
