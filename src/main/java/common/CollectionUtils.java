package common;

import java.util.Collection;

/** Collection checks. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
