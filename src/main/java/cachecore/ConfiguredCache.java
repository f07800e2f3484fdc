/*
 * A single value kept as text under the primary key of a CacheConfig, with the time it was
 * stored. It is expired when there is none, when its lifetime has passed or when one of the
 * config's entries says it is stale. The config is made on first use, after the subclass is
 * fully built.
 */
package cachecore;

import cache.CachePolicy;

abstract class ConfiguredCache implements CacheItem {
    private CacheConfig config;

    public abstract CacheConfig createConfig();

    final synchronized CacheConfig config() {
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    private String timeKey() {
        return config().primaryKey + "_TIME";
    }

    final String readValue() {
        CacheConfig c = config();
        return c.store.getString(c.primaryKey, null);
    }

    final void writeValue(String value) {
        CacheConfig c = config();
        c.store.putString(c.primaryKey, value);
        c.store.putLong(timeKey(), System.currentTimeMillis());
        for (CacheConfig.PreferenceEntry entry : c.entries) {
            entry.markFresh();
        }
    }

    public CachePolicy getCachePolicy() {
        CacheConfig c = config();
        boolean expired = readValue() == null;
        if (!expired && c.expiryMillis > 0) {
            long age = System.currentTimeMillis() - c.store.getLong(timeKey(), 0L);
            expired = age < 0 || age >= c.expiryMillis;
        }
        for (CacheConfig.PreferenceEntry entry : c.entries) {
            if (expired) {
                break;
            }
            expired = entry.isStale();
        }
        return new CachePolicy.Builder().setExpired(expired).build();
    }

    @Override
    public void invalidateAll() {
        CacheConfig c = config();
        c.store.remove(c.primaryKey);
        c.store.remove(timeKey());
    }
}
