/*
 * Builds a "YMK_HairCam_Previewpage" analytics event. The map holds the chosen operation under
 * "operation" and a fixed ver value, and it is handed to storeParams.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKHairCamPreviewpage extends AnalyticsEvent {
    public enum Operation {
        SHOW("show"),
        RETAKE("retake"),
        MAKEUP("makeup"),
        SAVE("save"),
        SHARE("share");
        
        public final String name;

        private Operation(String str) {
            this.name = str;
        }

        public void addTo(Map<String, String> parameterMap) {
            parameterMap.put("operation", this.name);
        }
    }

    public YMKHairCamPreviewpage(Operation operation) {
        super("YMK_HairCam_Previewpage");
        Map<String, String> hashMap = new HashMap<>();
        // operation must be non-null; ver is written after it, so ver always has the fixed value.
        operation.addTo(hashMap);
        hashMap.put("ver", "1");
        storeParams(hashMap);
    }
}
