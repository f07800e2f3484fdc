package shop;

import feature.FeatureFlags;

/** Whether the in-app shop is on. */
public final class ShopSwitch {
    private ShopSwitch() {
    }

    public static boolean isEnabled() {
        return FeatureFlags.isShopEnabled();
    }
}
