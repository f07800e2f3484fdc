/*
 * Turns a string resource id into its text through the application context that Globals holds.
 */
package common;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's string resources. */
public final class StringResources {
    private StringResources() {
    }

    public static String get(@StringRes int resId) {
        return Globals.getAppContext().getString(resId);
    }
}
