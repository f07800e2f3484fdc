/*
 * Binds the provider-backed handler to the shared Perfect Color products JSON cache helper, with
 * no extra behavior.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetProductsForPerfectColorResponse;

public class PerfectColorProductsCacheHandler extends ProviderBackedHandler<GetProductsForPerfectColorResponse, GetProductsForPerfectColorResponse> {

    public PerfectColorProductsCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.productsForPerfectColorCacheHelper);
    }
}
