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
}
