package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The shared Gson under the name its callers read JSON text with. */
public final class GsonReader {
    private final Gson gson;

    public GsonReader(Gson gson) {
        this.gson = gson;
    }

    public Gson getGson() {
        return gson;
    }

    /** fromJson: the value of the type that the text holds; null for null or empty text. */
    public <T> T m(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
