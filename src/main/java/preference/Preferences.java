/*
 * Opens the private preference file named by PREFS_NAME through Globals.getInstance(). Each
 * getPrefs call asks Android for the file again.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's main preference file. */
public final class Preferences {

    public static final String PREFS_NAME = "ymk_preferences";

    private Preferences() {
    }

    public static SharedPreferences getPrefs() {
        return Globals.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
