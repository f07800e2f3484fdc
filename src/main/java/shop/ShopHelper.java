/*
 * The shop tests of the palette rows: whether the shop is on, and whether a product is sold there.
 */
package shop;

import feature.FeatureFlags;

public final class ShopHelper {
    private ShopHelper() {
    }

    public static boolean isEnabled() {
        return ShopSwitch.isEnabled();
    }

    /** Whether the server listed the product (its code or path) among the shop's items. */
    public static boolean isShoppable(String skuCode) {
        return skuCode != null && FeatureFlags.isShopItem(skuCode);
    }
}
