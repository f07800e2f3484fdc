/*
 * Builds a "YMK_Launcher_Card" analytics event, and the chosen Operation fills the whole parameter
 * map. The base addTo writes ver, and each constant adds its own keys on top, with CLICK also
 * attaching the current launcher source.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKLauncherCardEvent extends AnalyticsEvent {

    public enum Operation {
        SHOW {
            @Override
            public void addTo(Map<String, String> parameterMap) {
                // SHOW sets only ver and card; it adds no operation key.
                super.addTo(parameterMap);
                parameterMap.put("card", "broadcast_schedule");
            }
        },
        CLICK {
            @Override
            public void addTo(Map<String, String> parameterMap) {
                super.addTo(parameterMap);
                // CLICK also calls YMKLauncherEvent.Source.putCurrentSource, which receives the
                // same map after ver and operation are set.
                parameterMap.put("operation", "broadcast_schedule");
                YMKLauncherEvent.Source.putCurrentSource(parameterMap);
            }
        };

        private Operation() {
        }

        public void addTo(Map<String, String> parameterMap) {
            // Both constants call this through super.addTo, so every card event carries ver.
            parameterMap.put("ver", "2");
        }
    }

    public YMKLauncherCardEvent(Operation operation) {
        super("YMK_Launcher_Card");
        Map<String, String> hashMap = new HashMap<>();
        operation.addTo(hashMap);
        storeParams(hashMap);
    }
}
