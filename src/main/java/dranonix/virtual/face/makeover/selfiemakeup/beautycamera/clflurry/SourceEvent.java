/*
 * Logs where the photo being edited came from (live camera, photo picker).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.Collections;

public final class SourceEvent {
    public static final String NAME = "YMK_edit_source";

    private final String source;

    public SourceEvent(String source) {
        this.source = source;
    }

    public void log() {
        Analytics.logEvent(NAME, Collections.singletonMap("source", source));
    }
}
