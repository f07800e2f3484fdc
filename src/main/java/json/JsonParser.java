/*
 * Reads and writes JSON with one Gson instance; made by JsonBuilder.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Every method goes to the one Gson, so reads and writes share the settings it was built with.
 */
public final class JsonParser {
    private final Gson gson;

    JsonParser(Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * A Type rather than a Class, so generic types such as lists can be read.
     */
    public <T> T fromJsonWithType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public Gson getGson() {
        return gson;
    }
}
