package tracking;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The cloud-album detail event: an operation on the detail page (show, edit, try_it, purchase,
 * ...), whether the file has a look (with_sku or photo_only), the product's SKU item and the
 * file type; logged when it is made.
 */
public final class CloudAlbumDetailEvent {

    public static final String NAME = "cloud_album_detail";

    public final Map<String, String> params = new HashMap<>();

    public CloudAlbumDetailEvent(String operation, String type, String skuItemGuid, String source) {
        params.put("operation", operation);
        if (type != null) {
            params.put("type", type);
        }
        if (skuItemGuid != null) {
            params.put("sku_item_guid", skuItemGuid);
        }
        params.put("source", source);
        Analytics.logEvent(NAME, params);
    }
}
