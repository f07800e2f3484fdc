/*
 * Base for handlers backed by a JSON cache helper, with both the result type and the response type
 * bound to ApiResponse. It passes the helper to AbstractCacheHandler, keeps it in a field, and
 * reads the default cache policy from the helper's cache. GetTreeDataHandler builds its own policy
 * on top of that.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.ApiResponse;
import cache.CachePolicy;

public abstract class BoundedProviderHandler<Result extends ApiResponse, NetworkResponse extends ApiResponse>
        extends AbstractCacheHandler<Result, NetworkResponse, CacheProviders.AbstractJsonCacheHelper<Result, NetworkResponse>> {

    public final CacheProviders.AbstractJsonCacheHelper<Result, NetworkResponse> provider;

    public BoundedProviderHandler(CacheProviders.AbstractJsonCacheHelper<Result, NetworkResponse> cacheProvider) {
        super(cacheProvider);
        provider = cacheProvider;
    }

    @Override
    public CachePolicy cachePolicy() {
        return provider.getCache().getCachePolicy();
    }
}
