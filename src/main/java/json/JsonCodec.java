/*
 * Wraps one Gson, made by JsonCodecBuilder through the package-private constructor, so both
 * directions share its settings.
 */
package json;

import com.google.gson.Gson;

/**
 * Reads and writes values as JSON text.
 */
public final class JsonCodec {
    private final Gson gson;

    JsonCodec(Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
