package co;

import com.google.gson.GsonBuilder;

/**
 * Builds an e_2: Gson's builder, under the names the app's code calls it by.
 */
public final class f_2 {
    private final GsonBuilder builder = new GsonBuilder();

    /** create */
    public e_2 b() {
        return new e_2(builder.create());
    }
}
