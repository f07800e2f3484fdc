/*
 * Each instance serves one SKU, using the promote item helper stored for that SKU in the shared
 * helper map.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.PromoteItem;

public class PromoteItemCacheHandler extends ProviderBackedHandler<PromoteItem, PromoteItem> {

    public PromoteItemCacheHandler(String sku) {
        super(CacheProviders.JSONCacheProviders.INSTANCE.getPromoteItemHelperMap.get(sku));
    }
}
