/*
 * Logs a face scan of the editor: whether the scan fitted the face.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.Collections;

public final class FaceScanEvent {
    public static final String NAME = "YMK_face_scan";

    private final boolean fittingToFace;

    public FaceScanEvent(boolean fittingToFace) {
        this.fittingToFace = fittingToFace;
    }

    public void send() {
        Analytics.logEvent(NAME, Collections.singletonMap("fitting_to_face", String.valueOf(fittingToFace)));
    }
}
