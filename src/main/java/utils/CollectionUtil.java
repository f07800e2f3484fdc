/*
 * Null-safe emptiness check of a collection, as utils.CollectionUtils gives it.
 */
package utils;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
