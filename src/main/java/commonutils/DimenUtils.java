/*
 * Reads resources by id: strings through the application context that Globals holds, and
 * dimensions and colours through util.DimenUtils, whose result is returned unchanged.
 */
package commonutils;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static String getString(@StringRes int id) {
        return Globals.getAppContext().getString(id);
    }

    /** The dimension in pixels, as a float. */
    public static float getDimension(int dimenResId) {
        return util.DimenUtils.getDimension(dimenResId);
    }

    public static int getColor(int colorResId) {
        return util.DimenUtils.getColor(colorResId);
    }
}
