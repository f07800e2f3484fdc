/*
 * Records a page view of an ad opened from a room, storing the SKU and item GUIDs under keys
 * prefixed with the category.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class AdFromRoomPageView extends AnalyticsEvent {
    public AdFromRoomPageView(String category,
                              String skuGuid,
                              String itemGuid) {
        super("YMK_PageView_AD_From_Room");

        final Map<String, String> params = new HashMap<>();

        // With a null or empty category, no parameters are stored. Otherwise, category "blush"
        // gives the keys blush_sku_guild and blush_item_guid.
        if (category != null && !category.isEmpty()) {
            params.put(category + "_sku_guild", skuGuid);
            params.put(category + "_item_guid", itemGuid);
        }

        storeParams(params);
    }
}
