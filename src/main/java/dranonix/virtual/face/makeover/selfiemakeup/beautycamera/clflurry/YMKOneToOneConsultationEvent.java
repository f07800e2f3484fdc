/*
 * Logs the one-on-one consultation page's analytics event. An EventBuilder is created with its
 * Operation and may carry the brand id, the tab and whether an advisor was online; the entry
 * source and the register page that setSource/registerPage last set go with every event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import analytics.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class YMKOneToOneConsultationEvent {
    public static final String NAME = "YMK_1to1_consultation";

    public enum Operation {
        SHOW("show"),
        NO_ONLINE_SHOW("no_online_show"),
        RECENT_SHOW("recent_show"),
        BRAND_SHOW("brand_show"),
        CALL_NOW("call_now"),
        REMIND_ME("remind_me"),
        CANCEL_REMINDER("cancel_reminder"),
        INTRO_VIDEO("intro_video"),
        EL_WEB_MESSAGE("web_message"),
        BALANCE("balance"),
        RATING("rating"),
        SHOP_CART("shop_cart"),
        BACK("back");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public enum Tab {
        CALL("call"),
        RECENT_SHOW("recent");

        private final String name;

        Tab(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Where the user entered the consultation from. */
    public enum Source {
        LAUNCHER_TILE("launcher_tile"),
        FEATURE_ROOM("feature_room");

        public final String value;

        Source(String value) {
            this.value = value;
        }

        public String getName() {
            return value;
        }
    }

    /** Whether the user came through the register page. */
    public enum RegisterPage {
        YES("yes"),
        NO("no");

        private final String value;

        RegisterPage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static volatile String registerPage = RegisterPage.NO.getValue();
    private static volatile String source;
    private static volatile String sourceId;

    /** The entry that the following events come from. */
    public static void setSource(String source, String sourceId) {
        YMKOneToOneConsultationEvent.source = source;
        YMKOneToOneConsultationEvent.sourceId = sourceId;
    }

    /** Sets the entry and logs the entry event. */
    public static void send(String source, String sourceId) {
        setSource(source, sourceId);
        new EventBuilder(Operation.SHOW).send();
    }

    private YMKOneToOneConsultationEvent() {
    }

    private static void log(EventBuilder builder) {
        Map<String, String> params = new HashMap<>();
        if (source != null) {
            params.put("source", source);
        }
        if (sourceId != null) {
            params.put("source_id", sourceId);
        }
        params.put("register_page", registerPage);
        params.putAll(builder.params);
        Analytics.logEvent(NAME, params);
    }

    public static final class EventBuilder {
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        public EventBuilder(@NonNull Operation operation) {
            params.put("operation", operation.name);
        }

        public EventBuilder brandId(String brandId) {
            params.put("brand_id", brandId);
            return this;
        }

        public EventBuilder setTab(String tab) {
            params.put("tab", tab);
            return this;
        }

        public EventBuilder online(boolean online) {
            params.put("online", online ? "yes" : "no");
            return this;
        }

        public void send() {
            log(this);
        }
    }
}
