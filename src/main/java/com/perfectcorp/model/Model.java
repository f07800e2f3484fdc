/*
 * Base of the data classes that are read from server JSON field by field.
 */
package com.perfectcorp.model;

import com.google.gson.Gson;

public class Model {
    private static final Gson GSON = new Gson();

    /** The object of the given class that the JSON text holds; it throws when the text is not one. */
    public static <T> T parse(Class<T> type, String json) {
        T result = GSON.fromJson(json, type);
        if (result == null) {
            throw new IllegalArgumentException("Empty JSON for " + type.getSimpleName());
        }
        return result;
    }
}
