package kr;

import java.util.Collection;

/** Collection checks under the name that their callers import. */
public final class m0_2 {
    private m0_2() {
    }

    /** Whether the collection is null or empty. */
    public static boolean c(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
