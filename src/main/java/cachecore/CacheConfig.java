/*
 * How a single-value cache keeps its value: the store, the primary key the value is stored under,
 * its lifetime and the extra entries that can make it stale before that. Without setExpiry the
 * value has no lifetime of its own. withExtraCheck adds an entry that makes the value stale when
 * the app language has changed since it was stored.
 */
package cachecore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import preferences.PreferenceStore;

public final class CacheConfig {
    /** Lifetime value meaning: no lifetime. */
    public static final long NO_EXPIRY = 0L;

    public final PreferenceStore store;
    public final String primaryKey;
    public final long expiryMillis;
    public final List<PreferenceEntry> entries;

    CacheConfig(CacheConfigBuilder builder) {
        store = builder.store;
        primaryKey = builder.primaryKey;
        expiryMillis = builder.expiryMillis;
        List<PreferenceEntry> list = new ArrayList<>();
        for (EntryFactory factory : builder.entryFactories) {
            list.add(factory.create(store, primaryKey));
        }
        entries = Collections.unmodifiableList(list);
    }

    /** A value kept next to the cached one that can tell that the cached one is stale. */
    public abstract static class PreferenceEntry {
        public final PreferenceStore store;
        public final String key;

        public PreferenceEntry(PreferenceStore store, String key) {
            this.store = store;
            this.key = key;
        }

        public abstract boolean isStale();

        /** Called when a new value has been stored. */
        public abstract void markFresh();
    }

    public interface EntryFactory {
        @NonNull
        PreferenceEntry create(@NonNull PreferenceStore preferenceStore, @NonNull String baseKey);
    }

    /** Stale when the language of the app is not the one the value was stored in. */
    static final class LanguageEntry extends PreferenceEntry {
        LanguageEntry(PreferenceStore store, String baseKey) {
            super(store, baseKey + "_LANGUAGE");
        }

        @Override
        public boolean isStale() {
            return !Locale.getDefault().toString().equals(store.getString(key, ""));
        }

        @Override
        public void markFresh() {
            store.putString(key, Locale.getDefault().toString());
        }
    }

    public static final class CacheConfigBuilder {
        final PreferenceStore store;
        final String primaryKey;
        long expiryMillis = NO_EXPIRY;
        final List<EntryFactory> entryFactories = new ArrayList<>();

        public CacheConfigBuilder(PreferenceStore store, String primaryKey) {
            this.store = store;
            this.primaryKey = primaryKey;
        }

        public CacheConfigBuilder setExpiry(long duration, TimeUnit unit) {
            expiryMillis = unit.toMillis(duration);
            return this;
        }

        public CacheConfigBuilder withExtraCheck() {
            return addEntryFactory(LanguageEntry::new);
        }

        public CacheConfigBuilder addEntryFactory(EntryFactory factory) {
            entryFactories.add(factory);
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
