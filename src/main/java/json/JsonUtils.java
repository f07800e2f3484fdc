package json;

import com.google.gson.Gson;

/**
 * The app's shared JSON reader.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static final Gson instance = new Gson();

    /** The same reader, under the name the analytics events use. */
    public static final Gson parser = instance;
}
