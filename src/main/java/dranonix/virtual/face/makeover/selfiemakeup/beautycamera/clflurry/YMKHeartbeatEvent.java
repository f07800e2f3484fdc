/*
 * Builds "YMK_Heartbeat" analytics events through HeartbeatBuilder. The builder always starts with
 * the operation key and can add device_id, and send constructs the event and logs it. The event
 * copies the builder's entries over createBaseParams before storing them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class YMKHeartbeatEvent extends AnalyticsEvent {
    public enum Operation {
        FLUSH("flush");
        
        public final String name;

        private Operation(String str) {
            this.name = str;
        }
    }

    public static final class HeartbeatBuilder {
        /**
         * A synchronized map, so withDeviceId and the copy in the event constructor can run on
         * different threads without corrupting it.
         */
        public final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        public HeartbeatBuilder(@NonNull Operation operation) {
            this.params.put("operation", operation.name);
        }

        public void send() {
            new YMKHeartbeatEvent(this).logEvent();
        }

        public HeartbeatBuilder withDeviceId(String str) {
            this.params.put("device_id", str);
            return this;
        }
    }

    public YMKHeartbeatEvent(HeartbeatBuilder heartbeatBuilder) {
        super("YMK_Heartbeat", "2");
        Map<String, String> createBaseParams = createBaseParams();
        // Builder entries are copied in last, so any base key with the same name is replaced by
        // the builder's value.
        createBaseParams.putAll(heartbeatBuilder.params);
        storeParams(createBaseParams);
    }
}
