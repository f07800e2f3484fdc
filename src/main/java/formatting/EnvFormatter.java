package formatting;

import com.google.gson.Gson;

/**
 * Writes server environments (or any value) as JSON text.
 */
public final class EnvFormatter {
    private final Gson gson;

    EnvFormatter(Gson gson) {
        this.gson = gson;
    }

    public String format(Object value) {
        return gson.toJson(value);
    }
}
