package cache;

import cachecore.StringPreferenceCacheProvider;

/**
 * One cached response's place: buildConfig names the store, the entry key and its freshness rules;
 * getKey reads the stored JSON text, and onStored runs after each store.
 */
public abstract class CacheKey extends StringPreferenceCacheProvider {

    public abstract CacheConfig buildConfig();

    @Override
    public cachecore.CacheConfig createConfig() {
        return buildConfig().core;
    }

    /** The stored JSON text of this entry, or null when none is stored. */
    public String getKey() {
        return get();
    }

    @Override
    public void put(String value) {
        super.put(value);
        onStored(value);
    }

    public void onStored(String json) {
    }
}
