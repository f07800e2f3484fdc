/*
 * The features used while editing a photo, gathered and logged together as one event.
 */
package editing;

import java.util.LinkedHashSet;
import java.util.Set;

import analytics.Analytics;

public final class EditTracker {
    public static final String NAME = "YMK_edit_features";

    private static final EditTracker INSTANCE = new EditTracker();

    private final Set<String> features = new LinkedHashSet<>();

    private EditTracker() {
    }

    public static EditTracker getInstance() {
        return INSTANCE;
    }

    /** Logs the gathered features, when there are any, and starts afresh. */
    public void flush() {
        String list;
        synchronized (features) {
            if (features.isEmpty()) {
                return;
            }
            list = String.join(",", features);
            features.clear();
        }
        Analytics.logEvent(NAME, java.util.Collections.singletonMap("features", list));
    }
}
