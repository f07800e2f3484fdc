/*
 * The store settings that the live palettes read.
 */
package store;

import feature.FeatureFlags;

public final class StoreConfig {
    private StoreConfig() {
    }

    /** Whether the in-app shop is on (the server's feature flag). */
    public static boolean isShopEnabled() {
        return FeatureFlags.isShopEnabled();
    }
}
