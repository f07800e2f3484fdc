package com.perfectcorp.model;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON data classes: public fields are read from and written to JSON under their own
 * names, or under the name of their {@link ReservedWord} where the JSON key is a Java keyword.
 * toString gives the JSON form.
 */
public class Model {

    /**
     * Names the JSON key of a field whose key cannot be a Java name (such as "package").
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ReservedWord {
        String replaceName();
    }

    private static final FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            ReservedWord reserved = f.getAnnotation(ReservedWord.class);
            return reserved != null ? reserved.replaceName() : f.getName();
        }
    };

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(NAMING).create();

    public static Gson gson() {
        return GSON;
    }

    /**
     * Parses JSON text into the class; null for null or empty text.
     */
    public static <T> T parse(Class<T> cls, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static <T> T parseJson(Class<T> cls, String json) {
        return parse(cls, json);
    }

    public static <T> T fromJson(Class<T> cls, String json) {
        return parse(cls, json);
    }

    /**
     * Parses like {@link #parse} but gives null instead of throwing on text that is not valid.
     */
    public static <T> T g(Class<T> cls, String json) {
        try {
            return parse(cls, json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Parses a JSON array into a list of the class.
     */
    public static <T> List<T> parseList(Class<T> cls, String json) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        for (com.google.gson.JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, cls));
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
}
