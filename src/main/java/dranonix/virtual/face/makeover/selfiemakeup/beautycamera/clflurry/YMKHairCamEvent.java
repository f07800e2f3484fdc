/*
 * Builds "YMK_Hair_Cam" analytics events. Each event records the screen the user came from, the
 * operation and a version number. The source lives in a static field shared by all events, and it
 * is set directly or restored from an Intent that saveToIntent wrote earlier. BACK reports stay
 * time measured from the static startNanos, and CAPTURE adds the timer and skin-beautify
 * preferences. After construction, putFeatureGuids can add per-feature GUID keys to the same
 * params2 map that was passed to storeParams.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

public class YMKHairCamEvent
    extends AnalyticsEvent
{
    /**
     * Holds LAUNCHER until setSource or restoreFromIntent replaces it, and every later event
     * reports it as previous_page.
     */
    public static Source source = Source.LAUNCHER;
    /**
     * BACK reads this as the base for its staytime value.
     */
    public static long startNanos = 0L;
    public Map<String, String> params2 = new HashMap<>();

    public YMKHairCamEvent(@NonNull YMKHairCamEvent.Operation operation)
    {
        super("YMK_Hair_Cam");
        // Keys go in as previous_page, then the operation keys, then ver, all in the one params2
        // map.
        source.addTo(this.params2);
        operation.addTo(this.params2);
        this.params2.put("ver", "3");
        storeParams(this.params2);
    }

    public static void setSource(@NonNull Source source1)
    {
        source = source1;
    }

    public YMKHairCamEvent putFeatureGuids(YMKFeatures.EventFeature feature, String skuGuid, String itemGuid)
    {
        if (feature != null)
        {
            String featureName = feature.getFeatureName();
            // Keys are prefixed with the feature name; a feature named "lip" gives lip_sku_guid
            // and lip_item_guid, and an empty guid adds nothing. A null feature adds no keys at
            // all.
            putIfNotEmpty(featureName + "_sku_guid", skuGuid);
            putIfNotEmpty(featureName + "_item_guid", itemGuid);
        }
        return this;
    }

    public final void putIfNotEmpty(String key, String value)
    {
        if (!TextUtils.isEmpty(value)) {
            this.params2.put(key, value);
        }
    }

    public static enum Operation
    {
        SHOW("show"),  CAPTURE("capture")
        {
            @Override
            public void addTo(Map<String, String> map){
                super.addTo(map);
                // timer is reported as on whenever the stored capture timer is nonzero.
                map.put("timer", AnalyticsEvent.onOrOff(PreferenceHelper.getCaptureTimer() != 0));
                map.put("skin_beautify",  AnalyticsEvent.onOrOff(PreferenceHelper.isSkinBeautifyEnabled()));
            }
        }
    ,  BACK("back")
        {
            @Override
            public void addTo(Map<String, String> map){
                super.addTo(map);
                // The elapsed time is taken when the BACK event is constructed, not when it is
                // logged.
                map.put("staytime",  AnalyticsEvent.toMillisString(System.nanoTime() - YMKHairCamEvent.startNanos));
            }
        }
    ,  SETTING("setting"),  CHANGE_CAMERA("changecamera"),  HIDE_EFFECTS("hideeffects"),  SINGLE_VIEW("single_view"),  DETAIL("details"),  SKIN_BEAUTIFY("skin_beautify"),  TIMER("timer"),  SHINE_INTENSITY("shine_intensity"),  COLOR_INTENSITY("color_intensity"),  BUY_NOW("buy_now"),  ADD_TO_CART("add_to_cart"),  CART("cart");

        private final String name;

        private Operation(String name)
        {
            this.name = name;
        }

        public void addTo(Map<String, String> map)
        {
            map.put("operation", name);
        }
    }

    public static enum Source
    {
        LAUNCHER("launcher"),  DEEP_LINK("deeplink"),  PREVIEW_PAGE("preview_page"),  SINGLE_VIEW("single_view"),  YMK_SHOP("ymk_shop");
        private final String name;

        private Source(String name)
        {
            this.name = name;
        }

        /**
         * Scans the constants linearly and throws AssertionError for an unknown name, including
         * null, since equals never matches null.
         */
        public static Source fromName(String name)
        {
            for (Source source : values()) {
                if (source.name.equals(name)) {
                    return source;
                }
            }
            throw new AssertionError();
        }

        public static void restoreFromIntent(Intent intent)
        {
            // The class-name extra restores only intents that saveToIntent wrote, so the Source
            // extra on any other intent is ignored and the current source is kept.
            if (Source.class.getName().equals(intent.getStringExtra("SourceClassName"))) {
                YMKHairCamEvent.setSource(fromName(intent.getStringExtra("Source")));
            }
        }

        public void saveToIntent(Intent intent)
        {
            // Both extras are needed, because restoreFromIntent checks SourceClassName before it
            // reads Source.
            intent.putExtra("Source", name);
            intent.putExtra("SourceClassName", Source.class.getName());
        }

        public void addTo(Map<String, String> map)
        {
            map.put("previous_page", name);
        }
    }
}
