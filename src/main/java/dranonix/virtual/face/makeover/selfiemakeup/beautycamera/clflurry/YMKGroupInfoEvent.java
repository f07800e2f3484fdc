/*
 * "YMK_Group_Info": an A/B group request or the group that came back, per test (group_type).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.Map;

public class YMKGroupInfoEvent extends AnalyticsEvent {

    /**
     * getValue gives each constant's lower-case text; nothing here writes it, so callers put it
     * into the map they hand to create.
     */
    public enum Group {
        PRICE_CHANGE("price_change"),
        LAUNCHER_TEXT_STRING("launcher_text_string");

        private final String value;

        Group(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Operation {
        REQUEST("request"),
        GET("get");

        private final String value;

        Operation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum User {
        NEW("new"),
        UPGRADE("upgrade");

        private final String value;

        User(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private YMKGroupInfoEvent(Map<String, String> params0) {
        super("YMK_Group_Info", "1");
        // The base params go in first and the caller's after, so a caller key equal to a base key
        // replaces the base value.
        Map<String, String> all = createBaseParams();
        all.putAll(params0);
        storeParams(all);
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static YMKGroupInfoEvent create(Map<String, String> params) {
        return new YMKGroupInfoEvent(params);
    }
}
