/*
 * A cache of texts under keys, with one policy for all of them.
 */
package cache;

public interface KeyValueCache {
    String get(String key);

    void put(String key, String value);

    CachePolicy getPolicy();
}
