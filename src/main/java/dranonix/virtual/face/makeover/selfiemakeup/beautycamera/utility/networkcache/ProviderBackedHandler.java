/*
 * Base for handlers whose cache is a string cache helper. It passes the helper to
 * AbstractCacheHandler, keeps it in a public field for subclasses, and takes the cache policy from
 * the helper's store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import cache.CachePolicy;

public abstract class ProviderBackedHandler<Result, NetworkResponse>
        extends AbstractCacheHandler<Result, NetworkResponse, CacheProviders.AbstractStringCacheHelper<Result, NetworkResponse>> {

    public final CacheProviders.AbstractStringCacheHelper<Result, NetworkResponse> provider;

    public ProviderBackedHandler(CacheProviders.AbstractStringCacheHelper<Result, NetworkResponse> cacheProvider) {
        super(cacheProvider);
        provider = cacheProvider;
    }

    @Override
    public CachePolicy cachePolicy() {
        return provider.getStore().getCachePolicy();
    }
}
