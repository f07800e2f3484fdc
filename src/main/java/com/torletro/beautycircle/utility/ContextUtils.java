package com.torletro.beautycircle.utility;

import android.content.Context;

import androidx.annotation.NonNull;

/** Which context a helper that outlives the screen should hold. */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** The application's context of the screen (so that no screen is kept alive by it). */
    @NonNull
    public static Context resolve(@NonNull Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
