/*
 * Records a look-info page view, storing the given look GUID unchanged under look_guid.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class LookInfoPageView extends AnalyticsEvent {
    public LookInfoPageView(String lookGuid) {
        super("YMK_PageView_LookInfo");

        final Map<String, String> params = new HashMap<>();
        params.put("look_guid", lookGuid);

        storeParams(params);
    }
}
