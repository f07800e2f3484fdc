package expiry;

import java.util.concurrent.TimeUnit;

import utils.PreferenceStore;

/**
 * The lifetime of a value kept elsewhere: the time of its last renewal is stored under the key, and
 * the value counts as expired once the lifetime has passed since then (or when it was never
 * renewed).
 */
public final class CacheConfig {
    public final PreferenceStore store;
    public final String key;
    public final long lifetimeMillis;

    CacheConfig(Builder builder) {
        store = builder.store;
        key = builder.key;
        lifetimeMillis = builder.lifetimeMillis;
    }

    public boolean isExpired() {
        long renewed = store.getLong(key, 0L);
        return renewed == 0L || System.currentTimeMillis() - renewed >= lifetimeMillis;
    }

    /** The value was refreshed now. */
    public void renew() {
        store.putLong(key, System.currentTimeMillis());
    }

    public static final class Builder {
        final PreferenceStore store;
        final String key;
        long lifetimeMillis = Long.MAX_VALUE;

        public Builder(PreferenceStore store, String key) {
            this.store = store;
            this.key = key;
        }

        public Builder expireAfter(long duration, TimeUnit unit) {
            lifetimeMillis = unit.toMillis(duration);
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
