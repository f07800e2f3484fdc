/*
 * Forwards dimension lookups in pixels to util.DimenUtils.
 */
package app.util;

import androidx.annotation.DimenRes;

/** Dimension resources in pixels (util.DimenUtils). */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getPixelSize(@DimenRes int dimenResId) {
        return util.DimenUtils.getPixelSize(dimenResId);
    }

    /**
     * Gives the same result as getPixelSize, because both call util.DimenUtils.getPixelSize with
     * the same id.
     */
    public static int getPixels(@DimenRes int dimenResId) {
        return util.DimenUtils.getPixelSize(dimenResId);
    }
}
