/*
 * The looks kept in memory between screens.
 */
package lookdata;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;

public final class LookCache {
    private LookCache() {
    }

    /** The loaded looks, as the look categories keep them. */
    public static final class Store {
        private Store() {
        }

        /** Forgets the loaded looks, so that they are read again. */
        public static void clear() {
            LookCategoryUnit.clearLookCache();
        }
    }
}
