package cache;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import commonutils.PreferenceStore;

/**
 * How a cache key keeps its entry: the named preference store, the entry's key, how long it stays
 * fresh and an optional last-modified rule that can ask for a refresh. Held over the cache core's
 * config, which does the reading, writing and freshness checks.
 */
public final class CacheConfig {
    public final PreferenceStore store;
    public final String key;
    final cachecore.CacheConfig core;

    CacheConfig(CacheConfigBuilder builder) {
        store = builder.store;
        key = builder.key;
        core = builder.core.build();
    }

    /** Drops every entry of this config's named store. */
    public void evict() {
        store.clear();
    }

    /** Asks for a refresh of the entry when needsRefresh says so; onRefreshed runs after each store. */
    public abstract static class LastModifiedRule extends cachecore.CacheConfig.PreferenceEntry {
        public LastModifiedRule(PreferenceStore prefs, String key) {
            super(prefs, key);
        }

        public abstract void onRefreshed();

        public abstract boolean needsRefresh();

        @Override
        public boolean isStale() {
            return needsRefresh();
        }

        @Override
        public void markFresh() {
            onRefreshed();
        }
    }

    public interface LastModifiedRuleFactory {
        @NonNull
        LastModifiedRule create(@NonNull PreferenceStore prefs, @NonNull String key);
    }

    public static final class CacheConfigBuilder {
        final PreferenceStore store;
        final String key;
        final cachecore.CacheConfig.CacheConfigBuilder core;

        public CacheConfigBuilder(PreferenceStore store, String key) {
            this.store = store;
            this.key = key;
            this.core = new cachecore.CacheConfig.CacheConfigBuilder(store, key);
        }

        public CacheConfigBuilder setTtl(long duration, TimeUnit unit) {
            core.setExpiry(duration, unit);
            return this;
        }

        public CacheConfigBuilder setLastModifiedRule(LastModifiedRuleFactory factory) {
            core.addEntryFactory((prefs, baseKey) -> factory.create(store, baseKey));
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
