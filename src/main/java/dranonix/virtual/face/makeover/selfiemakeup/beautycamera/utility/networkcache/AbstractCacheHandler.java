/*
 * Base of the handlers that keep a network answer in one of the CacheProviders helpers: the
 * cached value is the helper's, a fresh answer goes through the helper's put2, and the cache must
 * be refreshed when nothing is cached. Subclasses give a finer policy through cachePolicy or
 * getCachePolicy; getCachePolicy follows cachePolicy unless overridden.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;

public abstract class AbstractCacheHandler<Result, NetworkResponse, Provider extends CacheProviders.CacheAccessor<Result, NetworkResponse>>
        extends CacheStrategies.ResponseStrategy<Result, NetworkResponse> {

    public final Provider cacheProvider;

    public AbstractCacheHandler(Provider cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    @Override
    public ListenableFuture<Result> getFromCache() {
        try {
            return Futures.immediateFuture(cacheProvider.get());
        } catch (Throwable t) {
            return Futures.immediateFailedFuture(t);
        }
    }

    @Override
    public Result fromResponse(NetworkResponse response) {
        return cacheProvider.put2(response);
    }

    @Override
    public cache.CachePolicy cachePolicy() {
        Result cached;
        try {
            cached = cacheProvider.get();
        } catch (Throwable t) {
            cached = null;
        }
        return new cache.CachePolicy.Builder().setExpired(cached == null).build();
    }

    @Override
    public netcache.CachePolicy getCachePolicy() {
        return new netcache.CachePolicy.Builder().setForceUpdate(cachePolicy().expired).build();
    }
}
