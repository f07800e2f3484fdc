/*
 * Keyed JSON objects that all expire together a period after the last one was stored. The
 * subclass sets the period, with the key that the time is kept under, when it makes its store.
 */
package cachecore;

import cache.CachePolicy;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class PeriodicCacheProvider extends KeyedJsonCache {
    private String periodKey = "PERIOD";
    private long periodMillis;

    public final void setPeriod(String key, long duration, TimeUnit unit) {
        periodKey = key;
        periodMillis = unit.toMillis(duration);
    }

    private String timeKey() {
        getStore();
        return periodKey + "_TIME";
    }

    @Override
    public void put(String key, JSONObject json) {
        super.put(key, json);
        getStore().putLong(timeKey(), System.currentTimeMillis());
    }

    @Override
    public CachePolicy getPolicy() {
        long age = System.currentTimeMillis() - getStore().getLong(timeKey(), 0L);
        return new CachePolicy.Builder().setExpired(age < 0 || age >= periodMillis).build();
    }
}
