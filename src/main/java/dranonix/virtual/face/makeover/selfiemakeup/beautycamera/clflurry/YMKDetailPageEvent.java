/*
 * Builds the YMK_Detail_Page analytics event, passing "4" along with the name to the base class.
 * The event map starts from createBaseParams, then receives the builder's operation name, then any
 * extras such as item_guid. send builds and logs the event in one step.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class YMKDetailPageEvent extends AnalyticsEvent {

    public YMKDetailPageEvent(DetailPageEventBuilder builder) {
        super("YMK_Detail_Page", "4");

        Map<String, String> map = createBaseParams();
        // The builder does not check its operation, so a null one throws NullPointerException
        // here, when send runs.
        DetailPageEventBuilder.getOperation(builder).fillParams(map);
        // Extras are merged last and win over base or operation keys of the same name.
        map.putAll(builder.extras);

        storeParams(map);
    }

    public enum Operation {

        SHOW("show"),

        BACK("back"),

        PURCHASE_ALL("purchase_all"),

        TUTORIAL("tutorial"),

        SHARE_LOOK("sharelook"),

        PURCHASE("purchase"),

        MORE_INFO("more_info");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public void fillParams(Map<String, String> params) {
            params.put("operation", name);
        }
    }

    public final static class DetailPageEventBuilder {

        public final Operation operation;
        public Map<String, String> extras = new HashMap<>();

        public DetailPageEventBuilder(Operation operation) {
            this.operation = operation;
        }

        public static Operation getOperation(DetailPageEventBuilder builder) {
            return builder.operation;
        }

        public void send() {
            new YMKDetailPageEvent(this).logEvent();
        }

        public DetailPageEventBuilder itemGuid(@Nonnull String itemGuid) {
            extras.put("item_guid", itemGuid);
            return this;
        }
    }
}
