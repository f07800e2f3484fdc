/*
 * Base of the data classes that are read from server JSON field by field.
 */
package com.perfectcorp.model;

import com.google.gson.Gson;

public class Model {
    private static final Gson GSON = new com.google.gson.GsonBuilder().setFieldNamingStrategy(f -> {
        ReservedWord reserved = f.getAnnotation(ReservedWord.class);
        return reserved != null ? reserved.replaceName() : f.getName();
    }).registerTypeHierarchyAdapter(android.net.Uri.class, new com.google.gson.TypeAdapter<android.net.Uri>() {
        // Addresses such as a user's avatar arrive as plain strings.
        @Override
        public void write(com.google.gson.stream.JsonWriter out, android.net.Uri value) throws java.io.IOException {
            out.value(value != null ? value.toString() : null);
        }

        @Override
        public android.net.Uri read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return android.net.Uri.parse(in.nextString());
        }
    }).create();

    /** The object of the given class that the JSON text holds; it throws when the text is not one. */
    public static <T> T parse(Class<T> type, String json) {
        T result = GSON.fromJson(json, type);
        if (result == null) {
            throw new IllegalArgumentException("Empty JSON for " + type.getSimpleName());
        }
        return result;
    }

    // Members its callers use.

    /**
     * Names the JSON key of a field whose key cannot be a Java name (such as "package").
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    @java.lang.annotation.Target(java.lang.annotation.ElementType.FIELD)
    public @interface ReservedWord {
        String replaceName();
    }

    /** Like parse, but null for null or empty text. */
    public static <T> T parseJson(Class<T> type, String json) {
        return json == null || json.isEmpty() ? null : parse(type, json);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return parse(type, json);
    }

    /** Like parse, but null instead of an exception for text that holds no object of the class. */
    public static <T> T g(Class<T> type, String json) {
        try {
            return parse(type, json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The objects of the given class that a JSON array holds; empty for null or empty text. */
    public static <T> java.util.List<T> parseList(Class<T> type, String json) {
        java.util.List<T> list = new java.util.ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, type));
        }
        return list;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /** The object of the given class that the JSON object holds. */
    public static <T> T parse(Class<T> type, org.json.JSONObject json) {
        return parse(type, json.toString());
    }
}
