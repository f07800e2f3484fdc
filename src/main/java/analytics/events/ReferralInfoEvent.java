/*
 * Records referral information, storing the given string unchanged under ReferralString.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class ReferralInfoEvent extends AnalyticsEvent {
    public ReferralInfoEvent(String refString) {
        super("ReferralInfo");
        Map<String, String> params = new HashMap<>();
        params.put("ReferralString", refString);
        storeParams(params);
    }
}
