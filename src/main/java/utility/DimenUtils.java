/*
 * Reads strings, dimensions and colours of the app's resources from the application context.
 */
package utility;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * Resources are fetched anew at each call; nothing is cached.
     */
    private static Resources resources() {
        return Globals.getAppContext().getResources();
    }

    public static String getString(@StringRes int id) {
        return resources().getString(id);
    }

    /**
     * args fill the string's format specifiers, as String.format does.
     */
    public static String getString(@StringRes int id, Object... args) {
        return resources().getString(id, args);
    }

    /**
     * Unrounded float pixels, scaled from dp or sp by the display metrics.
     */
    public static float getDimension(@DimenRes int id) {
        return resources().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return resources().getDimensionPixelSize(id);
    }

    /**
     * Identical to getDimensionPixelSize: rounded, and at least 1 pixel when nonzero.
     */
    public static int getPixelSize(@DimenRes int id) {
        return resources().getDimensionPixelSize(id);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        // Unlike the other getters, this goes through ContextCompat with the application context
        // itself, so the colour resolves with that context's theme.
        return ContextCompat.getColor(Globals.getAppContext(), id);
    }
}
