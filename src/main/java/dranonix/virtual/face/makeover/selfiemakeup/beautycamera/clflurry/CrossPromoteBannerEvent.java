/*
 * Logs a cross-promotion banner of the editor: the caller's parameters (operation, banner id).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class CrossPromoteBannerEvent {
    public static final String NAME = "YMK_cross_promote_banner";

    private final Map<String, String> params;

    private CrossPromoteBannerEvent(Map<String, String> params) {
        // Copies the caller's map, so later changes the caller makes to it don't alter what send
        // logs; a null map throws here.
        this.params = new HashMap<>(params);
    }

    public static CrossPromoteBannerEvent create(Map<String, String> params) {
        return new CrossPromoteBannerEvent(params);
    }

    /**
     * Each call logs the stored params again under NAME, so sending twice logs two events.
     */
    public void send() {
        Analytics.logEvent(NAME, params);
    }
}
