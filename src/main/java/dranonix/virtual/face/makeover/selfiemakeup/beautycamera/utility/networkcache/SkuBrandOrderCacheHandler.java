/*
 * Binds the provider-backed handler to the shared SKU brand order JSON cache helper, with no extra
 * logic.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import response.SkuBrandOrderResponse;

public class SkuBrandOrderCacheHandler extends ProviderBackedHandler<SkuBrandOrderResponse, SkuBrandOrderResponse> {

    public SkuBrandOrderCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.skuBrandOrderCacheHelper);
    }
}
