/*
 * "YMK_Promote_YCV": the promotion of the sibling video app (shown, tried now), with the place it
 * was promoted from as "source".
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.Map;

public class YMKPromoteYCVEvent extends AnalyticsEvent {

    public enum Source {
        LAUNCHER_TITLE("launcher_title"),
        RESULT_PAGE("result_page");

        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private YMKPromoteYCVEvent(Map<String, String> params0) {
        super("YMK_Promote_YCV", "1");
        Map<String, String> all = createBaseParams();
        all.putAll(params0);
        storeParams(all);
    }

    public static YMKPromoteYCVEvent create(Map<String, String> params) {
        return new YMKPromoteYCVEvent(params);
    }
}
