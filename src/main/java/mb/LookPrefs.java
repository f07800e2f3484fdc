package mb;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Per-look settings kept in the "LookPrefs" preferences: the label (e.g. "NEW") that a look's
 * download button shows.
 */
public final class LookPrefs {
    private static final String PREFS = "LookPrefs";
    private static final String LABEL = "LABEL_";

    private LookPrefs() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasLabel(String lookGuid) {
        return prefs().contains(LABEL + lookGuid);
    }

    @Nullable
    public static String getLabel(String lookGuid) {
        return prefs().getString(LABEL + lookGuid, null);
    }
}
