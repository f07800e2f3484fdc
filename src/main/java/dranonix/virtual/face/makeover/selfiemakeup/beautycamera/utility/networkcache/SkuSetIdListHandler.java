/*
 * Caches the SKU set ID list through the shared JSON helper, using the store policy from
 * ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetSkuSetIdListResponse;

public class SkuSetIdListHandler extends ProviderBackedHandler<GetSkuSetIdListResponse, GetSkuSetIdListResponse> {

    public SkuSetIdListHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skuSetIDListHelper);
    }
}
