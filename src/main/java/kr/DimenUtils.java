package kr;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Reads values from the application's resources. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static String getString(int stringResId) {
        return Globals.getAppContext().getString(stringResId);
    }
}
