/*
 * Base of the responses that Gson reads field by field; PARSER reads and writes them with the
 * shared Gson.
 */
package app.network.response;

import com.google.gson.Gson;
import com.pf.common.gson.Gsonlizable;

import converter.ObjectConverter;

import json.JsonBuilder;
import json.JsonParser;

@Gsonlizable
public class JsonResponseBase {
    public static final JsonParser PARSER = new JsonBuilder().build();
    /** The parser's Gson, for the callers that write or read JSON by hand. */
    public static final com.google.gson.Gson GSON = PARSER.getGson();
    public static final Gson gson = GSON;

    /** Writes and reads the responses as text with the shared Gson, as the caches keep them. */
    public static final ObjectConverter CONVERTER = new ObjectConverter(PARSER.getGson());
    public static final ObjectConverter jsonConverter = CONVERTER;
}
