/*
 * The live-camera event "YMK_LiveCam": one operation in the camera, with the mode and either the
 * tab or the source the camera was opened from. Static state shared by every event: the source
 * (where the camera was opened from, carried in the intent's "Source" extra), the feature last
 * opened, and whether a tab was clicked, a feature selected or makeup applied since the camera
 * opened, which each event reports.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl;

import java.util.HashMap;
import java.util.Map;

public class YMKLiveCamEvent extends AnalyticsEvent {

    public enum Operation {
        TAB_PAGE_SHOW("tab_page_show"),
        FEATURE_CLICK("feature_click"),
        FEATURE_SLIP("feature_slip"),
        MAKEUP("makeup"),
        LOOKS("looks"),
        EFFECT("effect"),
        LONG_PRESS_TO_FAVORITE("long_press_to_favorite"),
        REMOVE_FROM_FAVORITE("remove_from_favorite"),
        ADD_TO_CART("add_to_cart"),
        ADD_TO_CART_ON_BALL("add_to_cart_on_ball");

        private final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    /** Whether the camera shows the live preview. */
    public enum Mode {
        CAMERA("camera");

        private final String name;

        Mode(String name) {
            this.name = name;
        }
    }

    /** The product-button route that the saving page reports. */
    public enum ButtonRoute {
        C("c");

        public final String name;

        ButtonRoute(String name) {
            this.name = name;
        }
    }

    /** Where the camera was opened from. */
    public enum Source {
        LAUNCHER("launcher"),
        ALBUM_CAM("album_cam"),
        OTHERS("others");

        private static final String EXTRA = "Source";

        private final String name;

        Source(String name) {
            this.name = name;
        }

        public void writeTo(Intent intent) {
            intent.putExtra(EXTRA, name());
        }

        /** The source that the intent carries becomes the current one; an intent with none leaves it. */
        public static void update(@Nullable Intent intent) {
            String value = intent == null ? null : intent.getStringExtra(EXTRA);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            for (Source s : values()) {
                if (s.name().equals(value)) {
                    source = s;
                    return;
                }
            }
        }

        public static void updateFromIntent(@Nullable Intent intent) {
            update(intent);
        }
    }

    private static Source source = Source.OTHERS;
    @Nullable
    private static String featureName;
    private static boolean tabClicked;
    private static boolean featureSelected;
    private static boolean applied;
    private static boolean pending;

    public static void setSource(Source source0) {
        source = source0;
    }

    public static void setFeatureName(@Nullable String name) {
        featureName = name;
    }

    public static void setTabClicked(boolean clicked) {
        tabClicked = clicked;
    }

    public static void setFeatureSelected(boolean selected) {
        featureSelected = selected;
    }

    public static void setApplied(boolean applied0) {
        applied = applied0;
    }

    /** A camera that opens starts with nothing pending: no tab clicked, no feature selected. */
    public static void setPending(boolean pending0) {
        pending = pending0;
        if (!pending0) {
            tabClicked = false;
            featureSelected = false;
        }
    }

    private final Map<String, String> values = new HashMap<>();

    public YMKLiveCamEvent(Operation operation, Mode mode, @Nullable LiveCategoryCtrl.TabCategory tab) {
        this(operation, mode);
        if (tab != null) {
            values.put("tab", tab.name().toLowerCase(java.util.Locale.US));
        }
    }

    public YMKLiveCamEvent(Operation operation, Source source0, Mode mode) {
        this(operation, mode);
        values.put("source", source0.name);
    }

    private YMKLiveCamEvent(Operation operation, Mode mode) {
        super("YMK_LiveCam", "3");
        values.put("ver", version);
        values.put("operation", operation.name);
        values.put("mode", mode.name);
        values.put("source", source.name);
        if (!TextUtils.isEmpty(featureName)) {
            values.put("feature_name", featureName);
        }
        values.put("tab_click", yesOrNo(tabClicked));
        values.put("feature_select", yesOrNo(featureSelected));
        values.put("apply", yesOrNo(applied));
        values.put("pending", yesOrNo(pending));
    }

    /** The product that the operation is about. */
    public YMKLiveCamEvent setSku(YMKFeatures.EventFeature feature, String skuGuid, String itemGuid) {
        values.put("feature", feature.getName());
        values.put("sku_guid", skuGuid);
        values.put("item_guid", itemGuid);
        return this;
    }

    /** The favourite looks on the page: all of them, the app's and the user's own. */
    public YMKLiveCamEvent setCounts(int favoriteTotal, int pfLookTotal, int myLookTotal) {
        values.put("favorite_total", String.valueOf(favoriteTotal));
        values.put("pf_look_total", String.valueOf(pfLookTotal));
        values.put("my_look_total", String.valueOf(myLookTotal));
        return this;
    }

    @Override
    public void send() {
        storeParams(new HashMap<>(values));
        logEvent();
    }
}
