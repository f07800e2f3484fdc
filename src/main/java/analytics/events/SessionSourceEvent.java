/*
 * Logs the session source on its own, with version tag 1, filling the source fields through the
 * base class helper.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public final class SessionSourceEvent extends AnalyticsEvent {

    public SessionSourceEvent() {
        super("Session_Source");

        Map<String, String> params = new HashMap<>();
        AnalyticsEvent.addSessionSource(params);
        params.put("ver", "1");
        storeParams(params);
    }

    @Override
    protected boolean isInitialSourceSkipped() {
        return true;
    }
}
