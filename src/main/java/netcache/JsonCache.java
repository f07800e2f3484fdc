/*
 * JSON objects kept under keys.
 */
package netcache;

import org.json.JSONObject;

public interface JsonCache {
    JSONObject get(String key);

    void put(String key, JSONObject json);
}
