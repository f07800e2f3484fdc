/*
 * Null-safe emptiness check of collections, as util.CollectionUtils gives it.
 */
package utility;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return util.CollectionUtils.isEmpty(collection);
    }

    public static boolean isEmpty(java.util.Map<?, ?> map) {
        return util.CollectionUtils.isEmpty(map);
    }
}
