/*
 * Whether the eyelash feature is offered on this install, as the content server has set it in the
 * app's feature preferences.
 */
package lashes;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class EyelashFeature {
    private static final String PREFS = "feature_flags";

    private EyelashFeature() {
    }

    /** On unless the server has turned the eyelash feature off. */
    public static boolean isEnabled() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("eyelash_enabled", true);
    }
}
