/*
 * Logs a select-face analytics event. SelectFaceBuilder fixes the operation and holds a mutable
 * extraParams map that callers may fill before send. send constructs the event, which starts from
 * createVersionOperationMap with version "1" and the operation name, then hands the merged map to
 * storeParams before logEvent runs.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKSelectFaceEvent extends AnalyticsEvent {
    public enum Operation {
        SHOW("show"),
        CONFIRM("confirm"),
        CANCEL("cancel"),
        ADD_FACE_ICON("add_face_icon"),
        CLICK_TO_ADD_FACE("click_to_add_face");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    public static final class SelectFaceBuilder {
        public final Operation operation;
        public Map<String, String> extraParams;

        public SelectFaceBuilder(Operation operation) {
            this.extraParams = new HashMap<>();
            this.operation = operation;
        }

        public void send() {
            new YMKSelectFaceEvent(this).logEvent();
        }
    }

    public YMKSelectFaceEvent(SelectFaceBuilder builder) {
        super("YMK_Select_Face");
        Map<String, String> params = createVersionOperationMap("1", builder.operation.getName());
        // This runs after the version and operation entries exist, so an extra param with the same
        // key replaces their value.
        params.putAll(builder.extraParams);
        storeParams(params);
    }
}
