/*
 * Null-safe emptiness check of collections, as util.CollectionUtils gives it.
 */
package collections;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return util.CollectionUtils.isEmpty(collection);
    }
}
