package app.iap;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Counts the pushes that were held back since the last one shown; reset when one is shown.
 */
public final class PushCounter {
    private static final String KEY_COUNT = "PUSH_COUNT";

    private PushCounter() {
    }

    public static void reset() {
        Globals.getAppContext().getSharedPreferences("PushCounter", Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, 0).apply();
    }
}
