/*
 * JSON objects kept under keys in one store. The values have no lifetime: they stay until they
 * are replaced, cleared or invalidated.
 */
package cachecore;

import cache.CachePolicy;

import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferenceStore;

public abstract class KeyedJsonCache implements CacheItem, netcache.JsonCache {
    private PreferenceStore store;

    public abstract PreferenceStore createStore();

    /**
     * Made once, on first use, so a subclass's createStore runs after the subclass is built;
     * synchronized so that concurrent callers share one store.
     */
    public final synchronized PreferenceStore getStore() {
        if (store == null) {
            store = createStore();
        }
        return store;
    }

    @Override
    public JSONObject get(String key) {
        String value = getStore().getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void put(String key, JSONObject json) {
        getStore().putString(key, json.toString());
    }

    /**
     * Entries never expire here; PeriodicCacheProvider overrides this with a time check.
     */
    public CachePolicy getPolicy() {
        return new CachePolicy.Builder().setExpired(false).build();
    }

    /**
     * The same answer under another name, so an override of getPolicy changes both.
     */
    public CachePolicy getState() {
        return getPolicy();
    }

    public void clear() {
        getStore().clear();
    }

    @Override
    public void invalidateAll() {
        clear();
    }
}
