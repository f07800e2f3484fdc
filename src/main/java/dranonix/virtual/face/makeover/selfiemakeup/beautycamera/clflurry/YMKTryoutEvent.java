/*
 * Builds the "YMK_Tryout" analytics event for a makeup feature on top of YMKApplyBaseEvent, using
 * its params map and its static source. The three-argument constructor writes the default source,
 * except for barcode scans, and then the page, whose apply may add the source again. The public
 * two-argument constructor then adds common params, the user-selected value, the barcode id, the
 * quick-launch source and the eyebrow fields. Callers set the static flags, action and pattern
 * beforehand; the action is used up by one eyebrow event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.ymk.model.YMKFeatures.EventFeature;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;

import java.util.Locale;
import java.util.Map;

public class YMKTryoutEvent extends YMKApplyBaseEvent {

    // reported as is_user_selected
    private static boolean userSelected;

    // reported as "kiss" for is_user_selected in quick launch mode
    private static boolean kissSelected;

    /**
     * Adds the base params and then "ver" 51, which overwrites any version already in the map.
     */
    @Override
    public void addExtraParams() {
        addBaseParams();
        params.put("ver", "51");
    }

    // The SKU details of the tryout; the 1-to-1 event writes its brand from the meeting instead.
    public void putBrandId(String brandId) {
        params.put("brand_id", brandId);
    }

    public void putItemGuid(String itemGuid) {
        params.put("item_guid", itemGuid);
    }

    public void putInClub(boolean inClub) {
        params.put("in_club", AnalyticsEvent.yesOrNo(inClub));
    }

    public void putName(String name) {
        params.put("name", name);
    }

    /**
     * Like addExtraParams, but marks face_attribute as yes and writes no version.
     */
    public void addFaceAttribute() {
        addBaseParams();
        params.put("face_attribute", AnalyticsEvent.yesOrNo(true));
    }

    public enum EyeBrowPattern {
        EYEBROWS,
        BROW_RESHAPE,
        ;

    }

    private static String eyebrowsPattern;

    public static void setEyebrowsPattern(EyeBrowPattern pattern){
        // For example, BROW_RESHAPE becomes "brow_reshape"; null clears the field, and then the
        // constructor writes no eyebrows_pattern.
        eyebrowsPattern = (pattern == null) ? null : pattern.name().toLowerCase(Locale.ROOT);
    }

    public enum Page {
        LIVE_CAM("livecam") {
            @Override
            public void apply(Map<String, String> targetParams) {
                super.apply(targetParams);
                // LIVE_CAM adds the source only for AI_TRANSFER or SHADE_FINDER_CAM, whereas
                // FEATURE_ROOM adds it for every source except BARCODE_SCAN.
                if (source == Source.AI_TRANSFER || source == Source.SHADE_FINDER_CAM) {
                    source.apply(targetParams);
                }
            }
        },
        FEATURE_ROOM("featureroom") {
            @Override
            public void apply(Map<String, String> targetParams) {
                super.apply(targetParams);
                if (source != Source.BARCODE_SCAN) {
                    source.apply(targetParams);
                }
            }
        },
        HAIR_CAM("haircam"),

        WINKYLUX_FREE_SAMPLE("winkylux_free_sample"),
        /**
         * NONE writes nothing, not even an empty page.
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


    public YMKTryoutEvent(EventFeature feature, @NonNull Page page) {
        this("YMK_Tryout", feature, page);
        // The delegated constructor has already written the page and the default source; common
        // params come after them.
        addCommonParams();
        // append user_selected and source fields.
        params.put("is_user_selected", getUserSelectedValue());

        if (!TextUtils.isEmpty(ExclusiveModeUnit.getBarcodeId())) {
            params.put("barcode_id", ExclusiveModeUnit.getBarcodeId());
        }

        if (QuickLaunchPreferenceHelper.Mode.isActive()) {
            // In quick launch mode, any other source is replaced by CM_GENERIC in the shared
            // static field, so the change also carries into later events.
            if(source != Source.AI_TRANSFER && source != Source.BARCODE_SCAN && source != Source.SHADE_FINDER_CAM){
                source = Source.CM_GENERIC;
            }
            source.apply(params);
        }

        // append Eyebrows pattern field
        if( feature == EventFeature.Eyebrows || feature == EventFeature.BrowReshape){
            if(!TextUtils.isEmpty(action)){
                params.put("action",action);
                // The action is cleared after one use so the next eyebrow event does not repeat
                // it, while the pattern stays set.
                setAction(null);
            }
            if(!TextUtils.isEmpty(eyebrowsPattern)){
                params.put("eyebrows_pattern",eyebrowsPattern);
            }
        }
    }

    public YMKTryoutEvent(String eventName, EventFeature feature, @NonNull Page page) {
        super(eventName, feature);
        // The default source is skipped for a barcode scan source.
        if( source != Source.BARCODE_SCAN){
            source.applyDefault(params); // append default source
        }
        page.apply(params);
    }

    /**
     * The feature is set only while applyEventFeatureTo runs and is then reset to null.
     */
    public static void applyFeature(EventFeature feature, MakeupState.BeautyModeSettings settings, YMKTryoutEvent event) {
        event.setCurrentFeature(feature);
        putFeatureSettings(feature, settings, event);
        event.setCurrentFeature(null);
    }

    public enum Action {
        ARCH,
        THICKNESS,
        SHAPE_INTENSITY,
        COLOR_INTENSITY,
        HEIGHT,
        DISTANCE,
        ;
    }

    private static String action;

    public static void setAction(Action a){
        action = (null == a) ? null : a.name().toLowerCase(Locale.ROOT);
    }

    public static String getUserSelectedValue() {
        if (QuickLaunchPreferenceHelper.Mode.isActive()){
            // A kiss selection takes precedence over userSelected only in quick launch mode;
            // outside that mode kissSelected is ignored.
            return kissSelected ? "kiss" : AnalyticsEvent.yesOrNo(userSelected);
        }else{
            return AnalyticsEvent.yesOrNo(userSelected);
        }
    }

    public static void setFlags(boolean isUserSelected, boolean isKissSelected) {
        userSelected = isUserSelected;
        kissSelected = isKissSelected;
    }

    public static void setTryoutState(boolean isUserSelected, boolean isKissSelected) {
        setFlags(isUserSelected, isKissSelected);
    }

    public static void setEyeBrowPattern(EyeBrowPattern pattern) {
        setEyebrowsPattern(pattern);
    }
}
