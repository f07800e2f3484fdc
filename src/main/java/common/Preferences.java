/*
 * Gives the whole app one store over the YMK_PREFERENCES file, created on first use with the
 * application context. Its one-call setters write in the background through apply.
 */
package common;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's general preferences, one store for the whole app.
 */
public final class Preferences extends PreferenceStore {

    private static volatile Preferences instance;

    private Preferences(Context context) {
        super(context, "YMK_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        // Reading the volatile field once into a local skips the lock after creation; the second
        // null check inside the lock stops two threads from each building an instance.
        Preferences result = instance;
        if (result == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences(Globals.getAppContext());
                }
                result = instance;
            }
        }
        return result;
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }
}
