package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The AI look feature's settings. */
public final class SmashboxAIHelper {
    private static final String PREFERENCE_NAME = "SmashboxAIHelper";

    private SmashboxAIHelper() {
    }

    /** Forgets every setting of the AI look feature. */
    public static void clearPreference() {
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
