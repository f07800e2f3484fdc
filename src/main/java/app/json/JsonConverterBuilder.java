/*
 * Builds a JsonConverter with the app's Gson settings (those of json.JsonBuilder).
 */
package app.json;

import json.JsonBuilder;

public final class JsonConverterBuilder {
    public JsonConverter build() {
        return new JsonConverter(new JsonBuilder().build().getGson());
    }
}
