package feature;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The live camera's tap-to-remove toggle: while it is on, tapping the chosen eyelashes again during a
 * live session takes them off. Off until the content server turns it on (the feature preferences).
 */
public final class FeatureToggle {
    private FeatureToggle() {
    }

    public static boolean isEnabled() {
        return Globals.getAppContext().getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
                .getBoolean("tap_to_remove_enabled", false);
    }
}
