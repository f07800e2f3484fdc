/*
 * One text value (a response in JSON form) kept as its CacheConfig says.
 */
package cachecore;

public abstract class StringPreferenceCacheProvider extends ConfiguredCache {
    public String get() {
        return readValue();
    }

    public void put(String value) {
        writeValue(value);
    }

    /** Drops the kept value, so that the next read fetches it again. */
    public void refresh() {
        invalidateAll();
    }
}
