package app.util;

import java.util.Collection;

/**
 * Collection checks.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return utils.CollectionUtils.isEmpty(collection);
    }
}
