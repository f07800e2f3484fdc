package app;

import android.content.Context;

/** The application context under the name that these callers import; context.AppContextProvider gives it. */
public final class AppContextProvider {
    private AppContextProvider() {
    }

    public static Context getContext() {
        return context.AppContextProvider.getContext();
    }

    /** The same as getContext. */
    public static Context get() {
        return getContext();
    }
}
