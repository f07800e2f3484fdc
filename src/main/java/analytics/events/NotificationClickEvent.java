/*
 * Records a notification click (version 5) with provider, initial id, url and an optional
 * notification id.
 */
package analytics.events;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class NotificationClickEvent extends AnalyticsEvent {
    public NotificationClickEvent(@Nullable String nid, String proivder,
                                  String initialId, String url) {
        super("YMK_Notification_Clicks");
        Map<String, String> params = new HashMap<>();

        // Nid is left out when null, while the other three values are stored whatever they are.
        if (nid != null) {
            params.put("Nid", nid);
        }

        params.put("initial_id", initialId);
        params.put("Provider", proivder);
        params.put("url", url);

        params.put("ver", "5");

        storeParams(params);
    }

    /**
     * Returns a new empty map on every call and adds no parameters through this hook.
     */
    @Override
    public Map<String, String> buildEventParams() {
        return new HashMap<>();
    }
}
