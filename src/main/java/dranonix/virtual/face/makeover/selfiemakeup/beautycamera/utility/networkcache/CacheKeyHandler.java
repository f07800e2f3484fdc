/*
 * Caches customer info under one key using a keyed JSON helper. It marks the cache expired when
 * nothing is stored for that key or when the cache's own policy is expired.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import responses.GetCustomerInfoResponse;
import cache.CachePolicy;

public final class CacheKeyHandler extends SimpleCacheHandler<GetCustomerInfoResponse, GetCustomerInfoResponse> {

    public final String key;

    public CacheKeyHandler(String key) {
        super(new CacheProviders.CustomerInfoHelper(key));
        this.key = key;
    }

    @Override
    public CachePolicy cachePolicy() {
        return new CachePolicy.Builder().setExpired(needsRefresh()).build();
    }

    public boolean needsRefresh() {
        return provider.getCache().get(key) == null || provider.getCache().getPolicy().expired;
    }
}
