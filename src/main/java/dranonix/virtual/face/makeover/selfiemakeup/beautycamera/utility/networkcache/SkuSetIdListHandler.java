/*
 * Caches the SKU set ID list through the shared JSON helper, using the store policy from
 * ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.SkuSetIdListResponse;

public class SkuSetIdListHandler extends ProviderBackedHandler<SkuSetIdListResponse, SkuSetIdListResponse> {

    public SkuSetIdListHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skuSetIDListHelper);
    }
}
