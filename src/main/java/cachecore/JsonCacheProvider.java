/*
 * One JSON object kept as its CacheConfig says; get gives null when none is stored or the stored
 * text is not an object.
 */
package cachecore;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCacheProvider extends ConfiguredCache {
    public JSONObject get() {
        String value = readValue();
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public void put(JSONObject json) {
        writeValue(json.toString());
    }
}
