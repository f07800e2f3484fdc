package json;

import com.google.gson.Gson;

/** The app's Gson, for handing objects on as JSON text and reading them back. */
public final class JsonHelper {
    public static final Gson GSON = new Gson();

    private JsonHelper() {
    }
}
