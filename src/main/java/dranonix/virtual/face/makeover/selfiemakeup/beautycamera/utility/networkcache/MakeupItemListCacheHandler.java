/*
 * Caches the makeup item list response under a caller-given key through a list helper provider.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import responses.MakeupItemListResponse;
import netcache.CachePolicy;

public class MakeupItemListCacheHandler extends SimpleCacheHandler<MakeupItemListResponse, MakeupItemListResponse> {

    public MakeupItemListCacheHandler(String key) {
        super(new CacheProviders.MakeupItemListHelper(key));
    }

    @Override
    public CachePolicy getCachePolicy() {
        return new CachePolicy.Builder()
                .setForceUpdate(provider.getCache().getState().expired)
                .build();
    }

    @Override
    @NonNull
    public String toString() {
        return "[GetMakeupItemListDataHandler, key:" + provider.key + "]";
    }
}
