/*
 * Builds and logs the "YMK_Setting" analytics event. A SettingBuilder holds one Operation and a
 * public extras map, and send constructs the event, which starts from a version "3" and operation
 * map and logs it at once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKSettingEvent extends AnalyticsEvent {

    public enum Operation {
        SHOW("show"),
        TUTORIAL("tutorial"),
        PREMIUM_MEMBER_STATUS("premium_member_status"),
        ;
        private final String name;

        private Operation(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    public static final class SettingBuilder {
        private final Operation operation;
        public Map<String, String> extras = new HashMap<>();

        public SettingBuilder(Operation operation) {
            this.operation = operation;
        }

        public void send() {
            new YMKSettingEvent(this).logEvent();
        }
    }

    public YMKSettingEvent(SettingBuilder builder) {
        super("YMK_Setting");

        Map<String, String> call_eventParams = AnalyticsEvent.createVersionOperationMap("3", builder.operation.getValue());
        // Extras are copied in last, so an extra under the same key as one of the base entries
        // replaces it.
        call_eventParams.putAll(builder.extras);

        storeParams(call_eventParams);
    }
}
