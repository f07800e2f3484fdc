/*
 * A click on a product's promotion button (purchase, free sample, more info) in a feature room:
 * the SKU, its item, the button, the feature and the page the room is on. The screen that the
 * button opens is handed the event's button info.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import org.json.JSONException;
import org.json.JSONObject;

public final class YMKClickFeatureRoomPromotionButtonEvent {
    /** The page that the feature rooms are on. */
    public enum Page {
        FEATURE_ROOM("feature_room"),
        LIVE_CAM("live_cam");

        public final String value;

        Page(String value) {
            this.value = value;
        }
    }

    private static volatile Page page = Page.FEATURE_ROOM;

    /** The page that the next events come from. */
    public static void setPage(Page newPage) {
        page = newPage;
    }

    private final String skuGuid;
    private final String itemGuid;
    private final String button;
    private final String feature;
    private final Page eventPage;

    private YMKClickFeatureRoomPromotionButtonEvent(Builder builder) {
        skuGuid = builder.skuGuid;
        itemGuid = builder.itemGuid;
        button = builder.button;
        feature = builder.feature;
        eventPage = page;
    }

    /** The button's fields: sku_guid, item_guid, button and feature, as JSON text. */
    public String toButtonInfo() {
        return buttonJson().toString();
    }

    /** The whole event, its page included, as JSON text. */
    public String toJson() {
        try {
            return buttonJson().put("page", eventPage.value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject buttonJson() {
        try {
            return new JSONObject().put("sku_guid", skuGuid).put("item_guid", itemGuid)
                    .put("button", button).put("feature", feature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final String skuGuid;
        private final String itemGuid;
        private final String button;
        private String feature = "";

        public Builder(String skuGuid, String itemGuid, String button) {
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
            this.button = button;
        }

        public Builder setFeature(String feature) {
            this.feature = feature;
            return this;
        }

        public Builder setFeature(com.pf.ymk.model.YMKFeatures.EventFeature feature) {
            return setFeature(feature.getName());
        }

        public YMKClickFeatureRoomPromotionButtonEvent build() {
            return new YMKClickFeatureRoomPromotionButtonEvent(this);
        }
    }
}
