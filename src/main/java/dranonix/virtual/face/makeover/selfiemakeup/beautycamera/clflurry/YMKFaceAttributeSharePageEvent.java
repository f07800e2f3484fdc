package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** The AI share page's event: the photo was shared to an app or saved; logged when sent. */
public final class YMKFaceAttributeSharePageEvent {

    public static final String NAME = "YMK_Face_Attribute_Share_Page";

    public enum Operation {
        SHARE("share"),
        SAVE("save");

        public final String value;

        Operation(String value) {
            this.value = value;
        }
    }

    private final Map<String, String> params = new HashMap<>();

    public YMKFaceAttributeSharePageEvent(Operation operation) {
        params.put("operation", operation.value);
    }

    public void send() {
        Analytics.logEvent(NAME, params);
    }
}
