/*
 * Null-safe emptiness check of a collection, as utils.CollectionUtils gives it.
 */
package common;

import java.util.Collection;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return utils.CollectionUtils.isEmpty(collection);
    }
}
