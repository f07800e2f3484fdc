/*
 * Builds "YMK_Launcher_Banner" analytics events through BannerBuilder. The builder always records
 * app_country and collects banner id, status, sequence, scroll and ad fields. send logs the event
 * only while the static enabled flag is true. Whether LauncherUtil reports the second launcher
 * fragment as active decides both the event version and whether ad_id and total_banner are
 * recorded, and it is checked again at every such call.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;

import java.util.HashMap;
import java.util.Map;

import banner.BannerItem;
import app.helpers.LocaleHelper;

public class YMKLauncherBannerEvent extends AnalyticsEvent {
    /**
     * A static gate shared by all builders; it is checked only in BannerBuilder.send, so
     * constructing the event directly skips it.
     */
    public static boolean enabled = true;

    public enum BannerStatus {
        VIDEO("video"),
        IMAGE("image"),
        NOT_LIVE("");
        private final String name;

        private BannerStatus(String str) {
            this.name = str;
        }

        public String getName() {
            return this.name;
        }
    }

    public static final class BannerBuilder {
        public Map<String, String> params = new HashMap<>();
        public final Operation operation;

        public BannerBuilder(Operation operation) {
            this.operation = operation;
            // app_country is captured when the builder is created, not when it is sent.
            this.params.put("app_country", LocaleHelper.getCountryCode());
        }

        public BannerBuilder withAdId(String str) {
            // ad_id is recorded only while the second launcher fragment is inactive.
            if (!LauncherUtil.isLauncherFragment2Active()) {
                this.params.put("ad_id", str);
            }
            return this;
        }

        public BannerBuilder withSequence(BannerItem bannerItem) {
            // banner_sequence is always recorded, while total_banner depends on the same fragment
            // check as ad_id.
            this.params.put("banner_sequence", String.valueOf(bannerItem.getSequence()));
            if (!LauncherUtil.isLauncherFragment2Active()) {
                this.params.put("total_banner", String.valueOf(bannerItem.getTotal()));
            }
            return this;
        }

        public void send() {
            // When disabled, send returns without building the event, so nothing is stored or
            // logged.
            if (YMKLauncherBannerEvent.isEnabled()) {
                new YMKLauncherBannerEvent(this).logEvent();
            }
        }

        public BannerBuilder withBannerId(String str) {
            this.params.put("banner_id", str);
            return this;
        }

        public BannerBuilder withStatus(BannerStatus bannerStatus) {
            this.params.put("banner_status", bannerStatus.getName());
            return this;
        }

        /** The kind of banner, such as "ad". */
        public BannerBuilder withType(String type) {
            this.params.put("banner_type", type);
            return this;
        }

        /** Where in the banner sequence the banner was. */
        public BannerBuilder withSource(banner.BannerSequence source) {
            this.params.put("source", source.getName());
            return this;
        }

        public BannerBuilder withManualScroll(String str) {
            this.params.put("manual_scroll", str);
            return this;
        }
    }

    public enum Operation {
        SHOW("show"),
        CLICK("click"),
        SLIP("slip"),
        LEAVE("leave");
        
        private final String name;

        private Operation(String str) {
            this.name = str;
        }

        public String getName() {
            return this.name;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        YMKLauncherBannerEvent.enabled = enabled;
    }

    /**
     * Returns the same flag as isEnabled.
     */
    public static boolean isActive() {
        return enabled;
    }

    /** Whether the launcher's banner was on screen at the last look (its show event goes once per showing). */
    private static boolean shown;

    public static boolean isShown() {
        return shown;
    }

    public static void setShown(boolean shown) {
        YMKLauncherBannerEvent.shown = shown;
    }

    public YMKLauncherBannerEvent(BannerBuilder bannerBuilder) {
        super("YMK_Launcher_Banner");
        String version;
        // Version 7 is used while the second launcher fragment is active and version 6 otherwise,
        // and this is checked at construction rather than when the builder was made.
        if (LauncherUtil.isLauncherFragment2Active()) {
            version = "7";
        } else {
            version = "6";
        }
        Map<String, String> createVersionOperationMap = AnalyticsEvent.createVersionOperationMap(version, bannerBuilder.operation.getName());
        // The builder params are merged over the version and operation entries, so a builder key
        // with the same name replaces them.
        createVersionOperationMap.putAll(bannerBuilder.params);
        storeParams(createVersionOperationMap);
    }
}
