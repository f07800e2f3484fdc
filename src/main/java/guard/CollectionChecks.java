/*
 * Null-safe emptiness check of a collection, as utils.CollectionUtils gives it.
 */
package guard;

import java.util.Collection;

public final class CollectionChecks {
    private CollectionChecks() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return utils.CollectionUtils.isEmpty(collection);
    }
}
