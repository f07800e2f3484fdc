/*
 * Collection checks that treat null as empty.
 */
package kr;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Hands the check to utils.CollectionUtils; a Map is not a Collection, so maps need the
     * overload below.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return utils.CollectionUtils.isEmpty(collection);
    }

    public static boolean isEmpty(java.util.Map<?, ?> map) {
        return utils.CollectionUtils.isEmpty(map);
    }
}
