package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

/** The photo viewer's "YMK_Live_Photo" event: the operation the user took from a photo (to the live camera, ...). */
public class YMKLivePhotoEvent extends AnalyticsEvent {

    public enum Operation {
        LiveCam("livecam");

        private final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public YMKLivePhotoEvent(Operation operation) {
        super("YMK_Live_Photo");
        Map<String, String> params = new HashMap<>();
        params.put("operation", operation.name);
        params.put("ver", "1");
        storeParams(params);
    }
}
