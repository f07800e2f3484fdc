/*
 * Base for handlers backed by a keyed JSON helper, with result types bound to ApiResponse, which
 * keeps the helper in a public field. Unlike the other bases it does not override cachePolicy, and
 * CacheKeyHandler supplies its own.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.ApiResponse;

public abstract class SimpleCacheHandler<Result extends ApiResponse, NetworkResponse extends ApiResponse>
        extends AbstractCacheHandler<Result, NetworkResponse, CacheProviders.AbstractKeyedJsonHelper<Result, NetworkResponse>> {

    public final CacheProviders.AbstractKeyedJsonHelper<Result, NetworkResponse> provider;

    public SimpleCacheHandler(CacheProviders.AbstractKeyedJsonHelper<Result, NetworkResponse> cacheProvider) {
        super(cacheProvider);
        provider = cacheProvider;
    }

}
