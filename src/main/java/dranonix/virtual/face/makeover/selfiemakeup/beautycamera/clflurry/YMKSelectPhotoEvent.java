/*
 * Builds and logs the "YMK_Select_Photo" analytics event. A caller makes a SelectPhotoBuilder with
 * an Operation and a Page, may add an ad type, and then calls send. The private constructor lets
 * the operation and the page write their own keys into the builder's map, adds "ver" 6 and stores
 * the map. The static showTime links SHOW and LEAVE: SHOW records a nanoTime stamp, and a later
 * LEAVE reports the time since then as staytime, so a LEAVE only measures a stay when a SHOW came
 * before it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKSelectPhotoEvent extends AnalyticsEvent {

    /**
     * Shared by all events of this class; it holds the System.nanoTime value of the last SHOW and
     * stays zero until one happens.
     */
    private static long showTime;

    public enum Page {
        SELECT_PHOTO("select_photo"),
        ALBUM("album"),
        /**
         * NONE overrides apply with an empty body, so no "page" key is written at all rather than
         * an empty one.
         */
        NONE("") {
            @Override
            public void apply(Map<String, String> targetParams) {
            }
        };

        private final String name;
        Page(String name) {
            this.name = name;
        }

        public void apply(Map<String, String> targetParams) {
            targetParams.put("page", name);
        }
    }
    public enum Operation {
        SHOW("show") {
            @Override
            public void apply(Map<String, String> targetParams) {
                super.apply(targetParams);
                // The stamp is taken after the operation key is written; a LEAVE sent later
                // measures from this value.
                setShowTime(System.nanoTime());
            }
        },
        LEAVE("leave") {
            @Override
            public void apply(Map<String, String> targetParams) {
                super.apply(targetParams);
                // The subtraction uses the stamp of the last SHOW, which is then cleared, so a
                // LEAVE with no SHOW before it gets no staytime.
                long start = getShowTime();
                setShowTime(0);
                long duration = start != 0 ? System.nanoTime() - start : 0;
                // staytime is left out when the difference is not positive; for example, a stamp
                // of 2_000_000 and a current value of 5_000_000 give 3_000_000 ns, which is passed
                // to toMillisString.
                if (duration > 0) {
                    targetParams.put("staytime", toMillisString(duration));
                }
            }
        },
        LIVE_CAM("livecam"),
        DELETE("delete"),
        LOCATION_BANNER("location_banner"),
        CLOUD_ALBUM_BANNER("cloud_album_banner"),
        AD_BANNER("ad_banner"),
        AD_TILE("ad_tile"),
        AD_SHOW("ad_show")
        ;

        private final String name;
        Operation(String name) {
            this.name = name;
        }

        public void apply(Map<String, String> targetParams) {
            targetParams.put("operation", name);
        }
    }

    public static long getShowTime() {
        return showTime;
    }

    public static long setShowTime(long showTime) {
        YMKSelectPhotoEvent.showTime = showTime;
        return showTime;
    }

    public static final class SelectPhotoBuilder {
        private final Operation operation;
        private final Page page;
        /**
         * Public and mutable: setAdType and any direct caller writes go into this map, and the
         * constructor adds to the same map.
         */
        public Map<String, String> params = new HashMap<>();

        public SelectPhotoBuilder(Operation operation, Page page) {
            this.operation = operation;
            this.page = page;
        }

        public SelectPhotoBuilder setAdType(String adType) {
            params.put("ad_type", adType);
            return this;
        }

        public void send() {
            new YMKSelectPhotoEvent(this).logEvent();
        }
    }

    private YMKSelectPhotoEvent(SelectPhotoBuilder builder) {
        super("YMK_Select_Photo");

        Map<String, String> call_eventParams = builder.params;

        // Operation is applied before page, and both run after the builder's own entries, so an
        // "operation", "page" or "ver" that a caller put in earlier is overwritten.
        builder.operation.apply(call_eventParams);
        builder.page.apply(call_eventParams);
        call_eventParams.put("ver", "6");

        storeParams(call_eventParams);
    }
}
