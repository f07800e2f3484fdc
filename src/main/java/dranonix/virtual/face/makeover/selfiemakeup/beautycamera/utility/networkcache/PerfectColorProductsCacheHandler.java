/*
 * Binds the provider-backed handler to the shared Perfect Color products JSON cache helper, with
 * no extra behavior.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import response.PerfectColorProductsResponse;

public class PerfectColorProductsCacheHandler extends ProviderBackedHandler<PerfectColorProductsResponse, PerfectColorProductsResponse> {

    public PerfectColorProductsCacheHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.productsForPerfectColorCacheHelper);
    }
}
