/*
 * Binds the provider-backed handler to the shared SKU brand order JSON cache helper, with no extra
 * logic.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetSkuBrandOrderResponse;

public class SkuBrandOrderCacheHandler extends ProviderBackedHandler<GetSkuBrandOrderResponse, GetSkuBrandOrderResponse> {

    public SkuBrandOrderCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skuBrandOrderCacheHelper);
    }
}
