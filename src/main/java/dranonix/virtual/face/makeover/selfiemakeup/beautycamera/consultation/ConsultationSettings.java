package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The consultation settings that this device keeps in its preferences. */
public final class ConsultationSettings {

    public static final String PREFS_NAME = "consultation_settings";
    public static final String KEY_URL = "consultation_url";

    private ConsultationSettings() {
    }

    private static SharedPreferences prefs() {
        return Globals.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The address of the consultation page, "" when none is set. */
    public static String getUrl() {
        return prefs().getString(KEY_URL, "");
    }
}
