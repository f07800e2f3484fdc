/*
 * Reads and writes the responses as JSON text with one Gson; made by JsonConverterBuilder.
 */
package app.json;

import com.google.gson.Gson;

import converter.ObjectConverter;

public class JsonConverter extends ObjectConverter {
    JsonConverter(Gson gson) {
        super(gson);
    }
}
