/*
 * Records that a brand-icon default landing banner was shown (version 1). The operation is fixed
 * to "show", with the banner id and page stored as given.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class BrandIconDefaultLandingEvent extends AnalyticsEvent {
    public BrandIconDefaultLandingEvent(String bannerId, String page) {
        super("YMK_BrandIcon_Default_Landing");

        final Map<String, String> params = new HashMap<>();
        params.put("operation", "show");
        params.put("banner_id", bannerId);
        params.put("page", page);
        params.put("ver", "1");

        storeParams(params);
    }
}
