/*
 * Base for handlers backed by a preference-key helper, such as StringKeyHandler. It passes the
 * helper to AbstractCacheHandler, keeps it for subclasses, and reads the cache policy from the
 * helper's store.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import cache.CachePolicy;

public abstract class PlainProviderHandler<Result, NetworkResponse>
        extends AbstractCacheHandler<Result, NetworkResponse, CacheProviders.AbstractPreferenceKeyHelper<Result, NetworkResponse>> {

    public final CacheProviders.AbstractPreferenceKeyHelper<Result, NetworkResponse> provider;

    public PlainProviderHandler(CacheProviders.AbstractPreferenceKeyHelper<Result, NetworkResponse> cacheProvider) {
        super(cacheProvider);
        provider = cacheProvider;
    }

    @Override
    public CachePolicy cachePolicy() {
        return provider.getPreferenceCache().getPolicy();
    }
}
