package co;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A JSON reader and writer: Gson, under the names the app's code calls it by.
 */
public final class e_2 {
    private final Gson gson;

    e_2(Gson gson) {
        this.gson = gson;
    }

    /** fromJson */
    public <T> T l(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** fromJson, for generic types */
    public <T> T m(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** toJson */
    public String t(Object value) {
        return gson.toJson(value);
    }

    /** toJson, the same as t */
    public String u(Object value) {
        return gson.toJson(value);
    }
}
