/*
 * Turns objects into JSON text and back through Gson: the form in which responses are cached and
 * read again.
 */
package converter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ObjectConverter implements ResponseConverter {
    private final Gson gson;

    public ObjectConverter(Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** The object that the text holds, of the given type; null for null or empty text. */
    public <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }


    public String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }
}
