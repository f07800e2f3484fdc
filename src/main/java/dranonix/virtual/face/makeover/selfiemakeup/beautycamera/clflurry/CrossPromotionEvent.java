/*
 * Logs the cross-promotion banner of the editor's bottom: the caller's parameters (operation,
 * banner id).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class CrossPromotionEvent {
    public static final String NAME = "YMK_cross_promotion";

    private final Map<String, String> params;

    private CrossPromotionEvent(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public static CrossPromotionEvent create(Map<String, String> params) {
        return new CrossPromotionEvent(params);
    }

    public void send() {
        Analytics.logEvent(NAME, params);
    }
}
