package analytics;

import com.pf.common.utility.Log;

import java.util.Map;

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
}
