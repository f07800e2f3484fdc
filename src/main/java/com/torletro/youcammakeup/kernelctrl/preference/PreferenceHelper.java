package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's main preference store.
 */
public final class PreferenceHelper {
    private static final String NAME = "PreferenceHelper";
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void removeKeys(Iterable<String> keys) {
        SharedPreferences.Editor editor = preferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
