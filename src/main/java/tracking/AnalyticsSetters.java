package tracking;

import androidx.annotation.Nullable;

import java.util.Collections;

import analytics.Analytics;

/** Properties of the user that the analytics reports carry (handed to analytics.Analytics). */
public final class AnalyticsSetters {
    private AnalyticsSetters() {
    }

    /** Sets the property; a null value marks it without one. */
    public static void set(String name, @Nullable String value) {
        Analytics.logEvent("user_property", Collections.singletonMap(name, value == null ? "" : value));
    }
}
