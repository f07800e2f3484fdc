package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's analytics identity. */
public final class Analytics {

    private static final String PREFS_NAME = "analytics";
    private static final String KEY_TRACKING_ID = "tracking_id";

    private Analytics() {
    }

    /** The id under which this install reports; made once and kept. */
    public static synchronized String getTrackingId() {
        SharedPreferences prefs = Globals.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_TRACKING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TRACKING_ID, id).apply();
        }
        return id;
    }
}
