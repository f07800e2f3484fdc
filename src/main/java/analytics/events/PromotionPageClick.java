/*
 * Records a tap on a promotion page, with the source type and id, the SKU and item guids, the page
 * and the button name, plus the network state.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class PromotionPageClick extends AnalyticsEvent {
    public PromotionPageClick(String sourceType, String sourceId,
                              String skuGuid, String itemGuid,
                              String pageId, String buttonName) {
        super("YMK_Clicks_PromotionPage");

        Map<String, String> params = new HashMap<>();
        // All six values are stored as given, and nulls are not replaced.
        params.put("source_type", sourceType);
        params.put("source_id", sourceId);
        params.put("sku_guid", skuGuid);
        params.put("item_guid", itemGuid);
        params.put("page_id", pageId);
        params.put("button_name", buttonName);
        AnalyticsEvent.putNetworkStateLegacy(params);
        storeParams(params);
    }
}
