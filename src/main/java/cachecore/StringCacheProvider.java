/*
 * Texts kept under keys in one store, without a lifetime.
 */
package cachecore;

import cache.CachePolicy;
import cache.KeyValueCache;

import preferences.PreferenceStore;

public abstract class StringCacheProvider implements KeyValueCache, CacheItem {
    private PreferenceStore store;

    public abstract PreferenceStore createStore();

    /**
     * Lazily made under the object's lock, so createStore runs once per instance and threads share
     * its store.
     */
    public final synchronized PreferenceStore getStore() {
        if (store == null) {
            store = createStore();
        }
        return store;
    }

    @Override
    public String get(String key) {
        // Null when the key holds no value; no freshness check is made.
        return getStore().getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        getStore().putString(key, value);
    }

    @Override
    public CachePolicy getPolicy() {
        // Never expired: values stay until replaced or cleared.
        return new CachePolicy.Builder().setExpired(false).build();
    }

    @Override
    public void invalidateAll() {
        // Empties the whole store, so every key goes, not one.
        getStore().clear();
    }
}
