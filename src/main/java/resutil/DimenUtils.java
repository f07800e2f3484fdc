/*
 * Each method passes its resource id straight to util.DimenUtils and returns that answer
 * unchanged, adding no caching or checks.
 */
package resutil;

/**
 * Resource values by id, as util.DimenUtils reads them.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getDimensionPixelSize(int dimenResId) {
        return util.DimenUtils.getDimensionPixelSize(dimenResId);
    }

    public static int getColor(int colorResId) {
        return util.DimenUtils.getColor(colorResId);
    }

    public static String getString(int stringResId) {
        return util.DimenUtils.getString(stringResId);
    }
}
