package utils;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Resources of the app, read without a context at hand.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static String getString(@StringRes int id) {
        return Globals.getAppContext().getString(id);
    }
}
