package common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * Logs an event with its parameters given as a bundle, through the app's analytics log.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle bundle) {
        final Map<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        Analytics.logEvent(name, params);
    }
}
