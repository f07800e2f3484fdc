/*
 * Null-safe emptiness check of collections, as util.CollectionUtils gives it, and lists of items.
 */
package collections;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return util.CollectionUtils.isEmpty(collection);
    }

    /** A list of the items, in order. */
    @SafeVarargs
    public static <T> java.util.List<T> listOf(T... items) {
        return java.util.Collections.unmodifiableList(java.util.Arrays.asList(items));
    }
}
