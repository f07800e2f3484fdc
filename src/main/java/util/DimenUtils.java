/*
 * Each public method fetches the application context's Resources afresh through resources() and
 * passes the lookup straight on, so the class keeps no state between calls; sumDimensions builds
 * on getDimensionPixelSize.
 */
package util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Reads dimensions, colours, strings and drawables from the application's resources. */
public final class DimenUtils {

    private DimenUtils() {
    }

    private static Resources resources() {
        return Globals.getAppContext().getResources();
    }

    /**
     * The same lookup as getDimensionPixelSize: the dimension rounded to whole pixels, and at
     * least 1 pixel when it is nonzero.
     */
    public static int getPixelSize(int dimenResId) {
        return resources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimensionPixelSize(int dimenResId) {
        return resources().getDimensionPixelSize(dimenResId);
    }

    /**
     * An unrounded pixel value, so a fraction survives where the two int getters would round it.
     */
    public static float getDimension(int dimenResId) {
        return resources().getDimension(dimenResId);
    }

    /** The sum of the given dimensions, in pixels. */
    public static int sumDimensions(int... dimenResIds) {
        // Each id is rounded on its own before it is added, so 1.5px and 1.5px give 2 + 2 = 4, not
        // 3; no ids give 0.
        int sum = 0;
        for (int id : dimenResIds) {
            sum += getDimensionPixelSize(id);
        }
        return sum;
    }

    public static int getColor(int colorResId) {
        // With a null theme, the colour resolves without any activity's theme.
        return ResourcesCompat.getColor(resources(), colorResId, null);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ResourcesCompat.getDrawable(resources(), drawableResId, null);
    }

    public static String getString(int stringResId) {
        return resources().getString(stringResId);
    }

    public static String getString(int stringResId, Object... formatArgs) {
        return resources().getString(stringResId, formatArgs);
    }

    /**
     * Read from the resources' display metrics at each call; nothing is cached.
     */
    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }
}
