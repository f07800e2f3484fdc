/*
 * Builds "YMK_Launcher_Banner_Bottom" analytics events. BottomBannerBuilder holds the operation
 * and an optional banner_type, and send creates and logs the event. The constructor starts from a
 * map with the version and operation name and then adds the builder's extra params.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKLauncherBannerBottomEvent extends AnalyticsEvent {
    public enum BannerType {
        LIVESHOW("liveshow"),
        AD("ad");
        
        private final String name;

        private BannerType(String str) {
            this.name = str;
        }

        public String getName() {
            return this.name;
        }
    }

    public enum Operation {
        SHOW("show"),
        CLICK("click");
        
        private final String name;

        private Operation(String str) {
            this.name = str;
        }

        public String getName() {
            return this.name;
        }
    }

    public static final class BottomBannerBuilder {
        public final Operation operation;
        /**
         * Extra params that are merged over the version and operation map when the event is built.
         */
        public Map<String, String> params = new HashMap<>();

        public BottomBannerBuilder(Operation operation) {
            this.operation = operation;
        }

        public BottomBannerBuilder withBannerType(BannerType bannerType) {
            // bannerType must be non-null, because getName is called on it.
            this.params.put("banner_type", bannerType.getName());
            return this;
        }

        public void send() {
            new YMKLauncherBannerBottomEvent(this).logEvent();
        }
    }

    public YMKLauncherBannerBottomEvent(BottomBannerBuilder bottomBannerBuilder) {
        super("YMK_Launcher_Banner_Bottom");
        Map<String, String> createVersionOperationMap = AnalyticsEvent.createVersionOperationMap("1", bottomBannerBuilder.operation.getName());
        // The builder params are merged last, so they win on any key shared with the version and
        // operation map.
        createVersionOperationMap.putAll(bottomBannerBuilder.params);
        storeParams(createVersionOperationMap);
    }
}
