package json;

import com.google.gson.Gson;

/** The app's Gson, for handing objects on as JSON text and reading them back. */
public final class JsonHelper {
    public static final Json GSON = new Json(new Gson());

    private JsonHelper() {
    }

    /** Gson's two calls, also under the short names that some callers use. */
    public static final class Json {
        private final Gson gson;

        Json(Gson gson) {
            this.gson = gson;
        }

        public String toJson(Object src) {
            return gson.toJson(src);
        }

        /** null for null text. */
        public <T> T fromJson(String json, Class<T> classOfT) {
            return gson.fromJson(json, classOfT);
        }

        /** toJson. */
        public String u(Object src) {
            return toJson(src);
        }

        /** fromJson. */
        public <T> T l(String json, Class<T> classOfT) {
            return fromJson(json, classOfT);
        }
    }
}
