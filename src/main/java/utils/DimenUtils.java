package utils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import androidx.annotation.StringRes;

/**
 * Values of the app's resources and of the screen.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static String getString(int stringResId) {
        return Globals.getAppContext().getString(stringResId);
    }

    /** The string with its format arguments filled in. */
    public static String getFormattedString(int stringResId, Object... formatArgs) {
        return Globals.getAppContext().getString(stringResId, formatArgs);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return Globals.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getColor(int colorResId) {
        return androidx.core.content.ContextCompat.getColor(Globals.getAppContext(), colorResId);
    }

    /** The dimension in pixels, as a float. */
    public static float getDimension(int dimenResId) {
        return util.DimenUtils.getDimension(dimenResId);
    }

    /** The dimension in whole pixels. */
    public static int get(int dimenResId) {
        return util.DimenUtils.getDimensionPixelSize(dimenResId);
    }
}
