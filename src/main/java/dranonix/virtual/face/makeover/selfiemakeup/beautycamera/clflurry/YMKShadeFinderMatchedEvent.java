/*
 * The live shade finder's "YMK_ShadeFinder_Matched" event: whether shades matched the colour it
 * was given (the matched list shown or not), how many, the colour, and for each category the items
 * that fell in it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ShadeFinderUtils;

public final class YMKShadeFinderMatchedEvent {
    private YMKShadeFinderMatchedEvent() {
    }

    public enum Operation {
        MATCHED_SHOW("matched_show"),
        NO_MATCHED_SHOW("no_matched_show");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public static final class MatchedEvent extends AnalyticsEvent {
        private final Map<String, String> values = new HashMap<>();

        public MatchedEvent(Operation operation) {
            super("YMK_ShadeFinder_Matched");
            values.put("operation", operation.name);
            values.put("ver", "1");
        }

        public void setMatchedCount(int count) {
            values.put("matched_count", String.valueOf(count));
        }

        /** The colour as "#rrggbb". */
        public void setColorHex(String colorHex) {
            values.put("color_hex", colorHex);
        }

        @Override
        public void send() {
            storeParams(new HashMap<>(values));
            super.send();
        }
    }

    /** Adds the item to the category's list of the event ("best_match": "guid1,guid2"). */
    public static void addCategory(MatchedEvent event, ShadeFinderUtils.ShadeFinderCategory category, String itemGuid) {
        final String key = category.name().toLowerCase(Locale.US);
        final String items = event.values.get(key);
        event.values.put(key, items == null ? itemGuid : items + "," + itemGuid);
    }
}
