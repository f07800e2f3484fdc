package utils;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's resources. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return Globals.getAppContext().getString(resId);
    }
}
