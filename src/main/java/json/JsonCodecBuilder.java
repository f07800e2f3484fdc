package json;

import com.google.gson.GsonBuilder;

/**
 * Builds a JsonCodec.
 */
public final class JsonCodecBuilder {
    private final GsonBuilder builder = new GsonBuilder();

    /** Writes the JSON on several indented lines. */
    public JsonCodecBuilder withPrettyPrinting() {
        builder.setPrettyPrinting();
        return this;
    }

    /** Writes the text as it is, without escaping the characters that HTML gives a meaning. */
    public JsonCodecBuilder withDefaults() {
        builder.disableHtmlEscaping();
        return this;
    }

    public JsonCodec create() {
        return new JsonCodec(builder.create());
    }
}
