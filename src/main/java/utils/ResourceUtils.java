/*
 * Looks up a string resource by its id through common.StringResources, keeping no state.
 */
package utils;

import androidx.annotation.StringRes;

/** The app's resources (common.StringResources). */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return common.StringResources.get(resId);
    }
}
