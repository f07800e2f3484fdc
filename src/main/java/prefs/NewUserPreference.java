package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether this is the user's first start of the app; true until the first start has gone on.
 */
public final class NewUserPreference {
    private static final String KEY_NEW_USER = "NEW_USER";

    private NewUserPreference() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("NewUserPreference", Context.MODE_PRIVATE);
    }

    public static boolean isNewUser() {
        return prefs().getBoolean(KEY_NEW_USER, true);
    }

    public static void setNewUser(boolean newUser) {
        prefs().edit().putBoolean(KEY_NEW_USER, newUser).apply();
    }
}
