/*
 * Builds the app's JsonParser: Gson that leaves nulls out and does not escape HTML.
 */
package json;

import com.google.gson.GsonBuilder;

public final class JsonBuilder {
    private final GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();

    public JsonParser build() {
        return new JsonParser(builder.create());
    }
}
