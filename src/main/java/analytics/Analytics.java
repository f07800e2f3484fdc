package analytics;

import com.pf.common.utility.Log;

import java.util.Map;
import android.content.Context;
import android.content.SharedPreferences;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import java.util.UUID;

/**
 * Hands app events to the analytics log.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, name, params);
    }

    /** A page (screen) was viewed. */
    public static void trackPage(String page) {
        logEvent("page_view", java.util.Collections.singletonMap("page", page));
    }


    private static final String PREFS_NAME = "analytics";
    private static final String KEY_TRACKING_ID = "tracking_id";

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



    private static volatile String loginSource;

    /** Where the next sign-in was started from, for the sign-in event. */
    public static void setLoginSource(String source) {
        loginSource = source;
        logEvent("login_source", java.util.Collections.singletonMap("source", source));
    }
}
