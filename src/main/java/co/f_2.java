package co;

import com.google.gson.GsonBuilder;

/**
 * Builds an e_2: Gson's builder, under the names the app's code calls it by.
 */
public final class f_2 {
    private final GsonBuilder builder = new GsonBuilder();

    /** disableHtmlEscaping */
    public f_2 c() {
        builder.disableHtmlEscaping();
        return this;
    }

    /** setPrettyPrinting */
    public f_2 f() {
        builder.setPrettyPrinting();
        return this;
    }

    /** create */
    public e_2 b() {
        return new e_2(builder.create());
    }
}
