package common;

/**
 * Resource values by id, as util.DimenUtils reads them.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getColor(int colorResId) {
        return util.DimenUtils.getColor(colorResId);
    }

    public static float getDimension(int dimenResId) {
        return util.DimenUtils.getDimension(dimenResId);
    }
}
