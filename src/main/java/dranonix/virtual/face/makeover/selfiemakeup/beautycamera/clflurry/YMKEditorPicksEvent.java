/*
 * Builds the YMK_Editor_Pick analytics event for showing editor picks or clicking a post, passing
 * "1" to the base class and also storing ver "1" among the parameters.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKEditorPicksEvent extends AnalyticsEvent {

    public YMKEditorPicksEvent(Operation operation, String postId) {
        super("YMK_Editor_Pick", "1");

        Map<String, String> map = new HashMap<>();
        map.put("operation", Operation.getName(operation));
        // The post id is recorded only for CLICK_POST; for SHOW it is ignored, so its value there
        // does not matter.
        if (Operation.CLICK_POST == operation) {
            map.put("post_id", postId);
        }
        map.put("ver", "1");

        storeParams(map);
    }

    public enum Operation {

        SHOW("show"),

        CLICK_POST("click_post");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public static String getName(Operation operation) {
            return operation.name;
        }
    }
}
