/*
 * Whether the skin retouch features (blemish and eye-bag removal) are offered on this install,
 * as the content server has set it in the app's feature preferences.
 */
package skin;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class SkinFeatures {
    private static final String PREFS = "feature_flags";

    private SkinFeatures() {
    }

    /** On unless the server has turned the skin features off. */
    public static boolean isSupported() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("skin_features_enabled", true);
    }
}
