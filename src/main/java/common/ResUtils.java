/*
 * Looks up a string resource by id through util.DimenUtils.
 */
package common;

/**
 * Resource strings by id.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int stringResId) {
        return util.DimenUtils.getString(stringResId);
    }
}
