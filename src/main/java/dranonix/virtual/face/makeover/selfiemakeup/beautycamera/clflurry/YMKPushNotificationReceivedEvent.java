/*
 * Logs a push notification received event. One constructor takes this class's Provider; the other
 * takes a PushProvider and a PushListener.FilteredReason. Both reduce their arguments to strings
 * and call putNotificationFields, which builds the parameter map with ver "5". The
 * buildEventParams override returns a new empty map.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.push.PushListener;

import pushprovider.PushProvider;

import java.util.HashMap;
import java.util.Map;

public class YMKPushNotificationReceivedEvent extends AnalyticsEvent {
    /**
     * GOOGLE and BAIDU report uppercase strings, while APP reports "app".
     */
    public enum Provider {
        GOOGLE("GOOGLE"),
        BAIDU("BAIDU"),
        APP("app");

        public final String mName;

        Provider(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public YMKPushNotificationReceivedEvent(@Nullable String nid, Provider provider, String initialId, String filteredReason, String url) {
        super("YMK_PushNotificationReceived");
        putNotificationFields(nid, provider.getName(), initialId, filteredReason, url);
    }

    public YMKPushNotificationReceivedEvent(String nid, PushProvider provider, String initialId, PushListener.FilteredReason filteredReason, String url) {
        super("YMK_PushNotificationReceived");
        // PushProvider is reported by its constant name through name(), while filteredReason is
        // reported through getName() and must be non-null here.
        putNotificationFields(nid, provider.name(), initialId, filteredReason.getName(), url);
    }

    public final void putNotificationFields(@Nullable String nid, String provider, String initialId, String filteredReason, String url) {
        Map<String, String> params = new HashMap<>();
        // Nid is left out when it is null. The other fields are put even when they are null.
        if (nid != null) {
            params.put("Nid", nid);
        }
        params.put("Provider", provider);
        params.put("initial_id", initialId);
        params.put("filteredReason", filteredReason);
        params.put("url", url);
        params.put("ver", "5");
        storeParams(params);
    }

    @Override
    public Map<String, String> buildEventParams() {
        return new HashMap<>();
    }
}
