package commonutil;

import androidx.annotation.StringRes;

/**
 * Resource strings by id.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static String getString(@StringRes int id) {
        return commonutils.DimenUtils.getString(id);
    }

    /** The width of the screen, in pixels. */
    public static int getScreenWidth() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** The size of the dimension resource, in whole pixels. */
    public static int getDimensionPixelSize(int id) {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getResources().getDimensionPixelSize(id);
    }
}
