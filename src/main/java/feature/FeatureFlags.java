package feature;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Features that the content server turns on for this install, kept in the app's preferences. */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** Whether the in-app shop is on; off until the server has turned it on. */
    public static boolean isShopEnabled() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("shop_enabled", false);
    }

    /** Whether the server listed the product among the shop's items. */
    public static boolean isShopItem(String skuCode) {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("shop_items", java.util.Collections.emptySet()).contains(skuCode);
    }
}
