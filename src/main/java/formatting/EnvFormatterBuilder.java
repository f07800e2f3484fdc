package formatting;

import com.google.gson.GsonBuilder;

/**
 * Builds an EnvFormatter.
 */
public final class EnvFormatterBuilder {
    private final GsonBuilder builder = new GsonBuilder();

    /** Writes the JSON on several indented lines. */
    public EnvFormatterBuilder prettyPrinting() {
        builder.setPrettyPrinting();
        return this;
    }

    public EnvFormatter build() {
        return new EnvFormatter(builder.create());
    }
}
