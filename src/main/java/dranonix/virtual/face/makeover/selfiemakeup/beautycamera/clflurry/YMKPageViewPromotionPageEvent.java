/*
 * Logs the promotion page view event using two static values shared by all instances. startTiming
 * records a System.nanoTime start, and markBackNavigation flags that the page was reached by going
 * back. logPageView then measures the elapsed time, consumes the back flag and stores the page
 * parameters.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKPageViewPromotionPageEvent extends AnalyticsEvent {
    public static long startTime;
    public static boolean backNavigated;

    public enum SourceType {
        BACK("back"),
        UNRESUME("unresume");

        private final String name;

        SourceType(String value) {
            name = value;
        }

        public String getName() {
            return name;
        }
    }

    public YMKPageViewPromotionPageEvent() {
        super("YMK_PageView_PromotionPage");
    }

    public static void startTiming() {
        startTime = System.nanoTime();
    }

    public static void markBackNavigation() {
        backNavigated = true;
    }

    public YMKPageViewPromotionPageEvent logPageView(String sourceType, String sourceId, String pageId, String skuGuid, String itemGuid) {
        final Map<String, String> params = new HashMap<>();

        // miss timing
        final long duration = startTime != 0 ? System.nanoTime() - startTime : 0;
        startTime = 0;
        // A zero or negative difference returns early without storing any params, so the returned
        // event carries nothing.
        if (duration <= 0) {
            return this;
        }
        params.put("duration", toMillisString(duration));

        // The flag is cleared here, so only the first page view after markBackNavigation reports
        // source_type "back". Later calls use the sourceType the caller passed.
        if (backNavigated) {
            backNavigated = false;
            params.put("source_type", SourceType.BACK.getName());
        } else {
            params.put("source_type", sourceType);
        }

        params.put("source_id", sourceId);
        params.put("page_id", pageId);
        params.put("sku_guid", skuGuid);
        params.put("item_guid", itemGuid);

        storeParams(params);

        return this;
    }
}
