/*
 * Base of the responses that Gson fills field by field, and the one converter that writes and
 * reads them (also used to cache them as text).
 */
package app.network.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import converter.ObjectConverter;

public class JsonResponseBase {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final ObjectConverter CONVERTER = new ObjectConverter(GSON);
    public static final ObjectConverter PARSER = CONVERTER;

}
