/*
 * Builds the YMK_PushNotificationShow event from a notification id, provider and initial id. Both
 * constructors reduce either provider enum to its name() and go through fillFields. fillFields
 * stores the values with storeParams, which drops any null entries.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import pushprovider.PushProvider;

public final class PushNotificationShowEvent extends AnalyticsEvent {

    public PushNotificationShowEvent(String nid, PushProvider provider, String initialId, String packageName) {
        super("YMK_PushNotificationShow");
        fillFields(nid, provider.name(), initialId);
    }

    public final void fillFields(String nid, String provider, String initialId) {
        Map<String, String> params = new HashMap<>();
        params.put("Nid", nid);
        params.put("Provider", provider);
        params.put("initial_id", initialId);
        params.put("ver", "1");
        storeParams(params);
    }

    public PushNotificationShowEvent(String nid, YMKPushNotificationReceivedEvent.Provider provider, String initialId, String packageName) {
        super("YMK_PushNotificationShow");
        fillFields(nid, provider.name(), initialId);
    }

    @Override
    public boolean isInitialSourceSkipped() {
        return true;
    }
}
