/*
 * A cache that can be emptied as a whole, as CacheProviders.refreshAll does with each one.
 */
package cachecore;

public interface CacheItem {
    void invalidateAll();
}
