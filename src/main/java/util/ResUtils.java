package util;

import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's resources: strings, colours, dimensions in pixels, and the screen's size. */
public final class ResUtils {
    private ResUtils() {
    }

    private static Resources resources() {
        return Globals.getAppContext().getResources();
    }

    public static String getString(@StringRes int stringResId) {
        return resources().getString(stringResId);
    }

    public static int getColor(@ColorRes int colorResId) {
        return ResourcesCompat.getColor(resources(), colorResId, null);
    }

    /** The dimension in whole pixels. */
    public static int getDimension(@DimenRes int dimenResId) {
        return resources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimensionPixelSize(@DimenRes int dimenResId) {
        return resources().getDimensionPixelSize(dimenResId);
    }

    /** In pixels; a float, so that callers' ratios of the two keep their fraction. */
    public static float getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }
}
