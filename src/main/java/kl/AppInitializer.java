/*
 * Analytics set-up, run once per process: keeps the application context that events are sent
 * with.
 */
package kl;

import android.content.Context;

public final class AppInitializer {
    private static volatile Context appContext;

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
