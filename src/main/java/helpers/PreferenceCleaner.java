package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Wipes, once, the cached preference keys that earlier versions kept; the cleared flag is
 * written after the wipe.
 */
public final class PreferenceCleaner {
    private static final String KEY_CLEARED = "PREFERENCE_KEYS_CLEARED";

    private PreferenceCleaner() {
    }

    private static SharedPreferences flags() {
        return Globals.getAppContext().getSharedPreferences("PreferenceCleaner", Context.MODE_PRIVATE);
    }

    public static boolean isCleared() {
        return flags().getBoolean(KEY_CLEARED, false);
    }

    public static void markCleared() {
        flags().edit().putBoolean(KEY_CLEARED, true).commit();
    }

    /** The store of cached preference keys. */
    public static final class Keys {
        private static final String NAME = "PreferenceKeys";

        private Keys() {
        }

        public static void clearAll() {
            Globals.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
