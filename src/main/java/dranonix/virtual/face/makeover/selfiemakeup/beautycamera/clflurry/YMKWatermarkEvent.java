/*
 * Builds and logs the "YMK_watermark" analytics event for removing or bringing back a watermark.
 * WatermarkBuilder holds only the operation, and send creates the event from a version "2"
 * operation map and logs it at once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.Map;

public class YMKWatermarkEvent extends AnalyticsEvent {

    public enum Operation {
        REMOVE("remove"),
        REAPPEAR("reappear"),
        ;
        private final String name;

        private Operation(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }

    public static final class WatermarkBuilder {
        private final Operation operation;

        public WatermarkBuilder(Operation operation) {
            this.operation = operation;
        }

        public void send() {
            new YMKWatermarkEvent(this).logEvent();
        }
    }

    private YMKWatermarkEvent(WatermarkBuilder builder) {
        super("YMK_watermark");

        // No extras are added; the stored map holds only what createVersionOperationMap returns.
        Map<String, String> call_eventParams = AnalyticsEvent.createVersionOperationMap("2", builder.operation.getValue());
        storeParams(call_eventParams);
    }
}
