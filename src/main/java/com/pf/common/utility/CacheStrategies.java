/*
 * How a cached network call decides between the cache and the network. A CacheHandler gives the
 * cached value, stores a fresh answer and says whether the cache has expired; a ResponseStrategy
 * is a handler that says it through a netcache policy (forceUpdate) and stores through
 * fromResponse.
 */
package com.pf.common.utility;

import com.google.common.util.concurrent.ListenableFuture;

public final class CacheStrategies {
    private CacheStrategies() {
    }

    public enum Strategy {
        /** Use the cache unless its policy says that it has expired. */
        REFRESH_WHEN_EXPIRED,
        /** Ask the network every time. */
        ALWAYS_NETWORK
    }

    public abstract static class CacheHandler<Result, NetworkResponse> {
        public abstract ListenableFuture<Result> getFromCache();

        /** Stores a fresh answer of the network and returns the value that the callers use. */
        public abstract Result processNetworkResponse(NetworkResponse response);

        public abstract cache.CachePolicy cachePolicy();

        /** Whether the network is to be asked under the given strategy. */
        public boolean needsNetwork(Strategy strategy) {
            return strategy == Strategy.ALWAYS_NETWORK || cachePolicy().expired;
        }
    }

    public abstract static class ResponseStrategy<Result, NetworkResponse> extends CacheHandler<Result, NetworkResponse> {
        public abstract Result fromResponse(NetworkResponse response);

        public abstract netcache.CachePolicy getCachePolicy();

        @Override
        public Result processNetworkResponse(NetworkResponse response) {
            return fromResponse(response);
        }

        @Override
        public cache.CachePolicy cachePolicy() {
            return new cache.CachePolicy.Builder().setExpired(getCachePolicy().forceUpdate).build();
        }

        @Override
        public boolean needsNetwork(Strategy strategy) {
            return strategy == Strategy.ALWAYS_NETWORK || getCachePolicy().forceUpdate;
        }
    }
}
