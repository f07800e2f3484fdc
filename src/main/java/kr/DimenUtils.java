/*
 * Reads dimensions and colours of the app's resources from the application context.
 */
package kr;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return Globals.getAppContext().getResources().getDimensionPixelSize(id);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Globals.getAppContext(), id);
    }
}
