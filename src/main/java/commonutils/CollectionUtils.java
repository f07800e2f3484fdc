/*
 * Tells whether a collection is empty by asking utils.CollectionUtils and returning its answer.
 */
package commonutils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return utils.CollectionUtils.isEmpty(collection);
    }
}
