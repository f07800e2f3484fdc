/*
 * Logs the promotion notice of a new or upgraded version's feature: shown, or "try now" taken,
 * with where it was shown and whether the install is new or an upgrade.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class YMKPromotionNotice {
    public static final String NAME = "YMK_promotion_notice";

    public enum Operation {
        SHOW("show"),
        TRY_NOW("try_now");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public enum Source {
        FEATURE_ROOM("feature_room");

        public final String name;

        Source(String name) {
            this.name = name;
        }
    }

    public enum Type {
        NEW("new"),
        UPGRADE("upgrade");

        public final String name;

        Type(String name) {
            this.name = name;
        }
    }

    private final Map<String, String> params = new HashMap<>();

    public YMKPromotionNotice(Operation operation, Source source, Type type) {
        params.put("operation", operation.name);
        params.put("source", source.name);
        params.put("type", type.name);
    }

    public void send() {
        Analytics.logEvent(NAME, params);
    }
}
