/*
 * Base of the events that report applied makeup (tryout, save, capture). Each event has a params
 * map from the start and a current feature; the static helpers write one feature's settings or
 * values into an event under keys prefixed with the feature's name ("lipstick_sku_guid"). Static
 * state shared by all of them: where the applying started (source), the look and favourite in use,
 * and whether the user applied or changed the intensity since the last reset, which the next
 * prepared event reports.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.pf.ymk.model.YMKFeatures.EventFeature;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YMKApplyBaseEvent extends AnalyticsEvent {

    /** Where the applying started; written as "source". */
    public enum Source {
        PHOTO_PICKER("photo_picker"),
        LIVE_CAM("livecam"),
        AI_TRANSFER("ai_transfer"),
        BARCODE_SCAN("barcode_scan"),
        SHADE_FINDER_CAM("shade_finder_cam"),
        CM_GENERIC("cm_generic");

        private final String name;

        Source(String name) {
            this.name = name;
        }

        public void apply(Map<String, String> params) {
            params.put("source", name);
        }

        /** Writes the source unless one is already written. */
        public void applyDefault(Map<String, String> params) {
            if (!params.containsKey("source")) {
                params.put("source", name);
            }
        }
    }

    /** Which saved look the applied makeup comes from. */
    public enum FavoriteUse {
        MY_LOOK("my_look");

        private final String name;

        FavoriteUse(String name) {
            this.name = name;
        }
    }

    public static Source source = Source.PHOTO_PICKER;
    @Nullable
    private static String lookGuid;
    @Nullable
    private static FavoriteUse favoriteUse;
    private static boolean userApplied;
    private static boolean intensityChanged;

    @Nullable
    private EventFeature feature;

    public YMKApplyBaseEvent(String eventName) {
        this(eventName, null);
    }

    public YMKApplyBaseEvent(String eventName, @Nullable EventFeature feature) {
        super(eventName, null);
        this.feature = feature;
        params = new HashMap<>();
    }

    public static Source getSource() {
        return source;
    }

    public static void setSource(Source source0) {
        source = source0;
    }

    public static void setLookGuid(String guid) {
        lookGuid = guid;
    }

    public static void setFavoriteUse(FavoriteUse use) {
        favoriteUse = use;
    }

    /** The user applied something (a pattern, a colour, an intensity). */
    public static void markApplied() {
        userApplied = true;
    }

    public static void notifyUserApply() {
        markApplied();
    }

    public static void report() {
        markApplied();
    }

    public static void markIntensityChanged() {
        intensityChanged = true;
        markApplied();
    }

    /** Forgets the applied and intensity marks; source, look and favourite stay. */
    public static void clearAppliedState() {
        userApplied = false;
        intensityChanged = false;
    }

    public static void clearPending() {
        clearAppliedState();
    }

    public static void resetApplyStatus() {
        clearAppliedState();
    }

    /** Back to the start: the photo-picker source, no look, no favourite, nothing applied. */
    public static void reset() {
        source = Source.PHOTO_PICKER;
        lookGuid = null;
        favoriteUse = null;
        clearAppliedState();
    }

    public static void clear() {
        reset();
    }

    public void setCurrentFeature(@Nullable EventFeature feature) {
        this.feature = feature;
    }

    /** The feature that the event reports. */
    public void addBaseParams() {
        if (feature != null) {
            params.put("feature", feature.getName());
        }
    }

    /** Subclasses add their version here. */
    public void addExtraParams() {
        addBaseParams();
    }

    public void addCommonParams() {
        addExtraParams();
        if (!TextUtils.isEmpty(lookGuid)) {
            params.put("look_guid", lookGuid);
        }
        if (favoriteUse != null) {
            params.put("favorite_use", favoriteUse.name);
        }
    }

    /** The applied and intensity marks, as they stand when the event is finished. */
    public void finishParams() {
        params.put("user_apply", yesOrNo(userApplied));
        if (intensityChanged) {
            params.put("intensity_change", yesOrNo(true));
        }
    }

    public YMKApplyBaseEvent buildEvent() {
        return this;
    }

    /** Finishes the params; the event is then ready to send. */
    public YMKApplyBaseEvent prepare() {
        finishParams();
        return buildEvent();
    }

    public YMKApplyBaseEvent getSkuEvent() {
        return prepare();
    }

    public YMKApplyBaseEvent getParameters() {
        return prepare();
    }

    public void finish() {
        send();
    }

    private static void put(YMKApplyBaseEvent event, EventFeature feature, String key, @Nullable String value) {
        if (value != null) {
            event.params.put(feature.getName() + "_" + key, value);
        }
    }

    /** The SKU, pattern, palette and intensity of the feature's settings. */
    public static void putFeatureSettings(EventFeature feature, @Nullable MakeupState.BeautyModeSettings settings, YMKApplyBaseEvent event) {
        if (settings == null) {
            return;
        }
        SkuMetadata sku = settings.getSkuMetadata();
        put(event, feature, "sku_guid", sku == null ? null : sku.getGuid());
        put(event, feature, "pattern_guid", settings.getPatternGuid());
        put(event, feature, "palette_guid", settings.getPaletteGuid());
        put(event, feature, "intensity", String.valueOf(Math.round(settings.getIntensity())));
    }

    /** The eyebrow's SKU, pattern, palette, intensity and the shape values that are set. */
    public static void putFeatureSettings(EventFeature feature, @Nullable MakeupState.EyebrowSetting settings, YMKApplyBaseEvent event) {
        if (settings == null) {
            return;
        }
        put(event, feature, "sku_guid", settings.getSkuGuid());
        put(event, feature, "pattern_guid", settings.getPatternGuid());
        put(event, feature, "palette_guid", settings.getPaletteGuid());
        put(event, feature, "intensity", String.valueOf(Math.round(settings.getIntensity())));
        if (settings.getArch() != MakeupState.EyebrowSetting.UNSET) {
            put(event, feature, "arch", String.valueOf(settings.getArch()));
        }
        if (settings.getThickness() != MakeupState.EyebrowSetting.UNSET) {
            put(event, feature, "thickness", String.valueOf(settings.getThickness()));
        }
    }

    public static void logFeatureSettings(EventFeature feature, MakeupState.BeautyModeSettings settings, YMKApplyBaseEvent event) {
        putFeatureSettings(feature, settings, event);
    }

    public static void fillSettings(EventFeature feature, MakeupState.BeautyModeSettings settings, YMKApplyBaseEvent event) {
        putFeatureSettings(feature, settings, event);
    }

    public static void fillSkuInfo(EventFeature feature, MakeupState.BeautyModeSettings settings, YMKApplyBaseEvent event) {
        putFeatureSettings(feature, settings, event);
    }

    public static void setApplyInfo(EventFeature feature, MakeupState.BeautyModeSettings settings, YMKApplyBaseEvent event) {
        putFeatureSettings(feature, settings, event);
    }

    /** The settings of the feature's parts, one after another (a later part's keys win). */
    public static void applyFeatures(EventFeature feature, List<? extends MakeupState.BeautyModeSettings> settings, YMKApplyBaseEvent event) {
        for (MakeupState.BeautyModeSettings one : settings) {
            putFeatureSettings(feature, one, event);
        }
    }

    public static void putFeatureValue(EventFeature feature, int value, YMKApplyBaseEvent event) {
        put(event, feature, "value", String.valueOf(value));
    }

    public static void logFeatureAmount(EventFeature feature, int value, YMKApplyBaseEvent event) {
        putFeatureValue(feature, value, event);
    }

    public static void setFeatureValue(EventFeature feature, int value, YMKApplyBaseEvent event) {
        putFeatureValue(feature, value, event);
    }

    public static void putFeatureFlag(EventFeature feature, @Nullable Boolean on, YMKApplyBaseEvent event) {
        if (on != null) {
            put(event, feature, "on", yesOrNo(on));
        }
    }

    public static void putAnimationParam(String animation, YMKApplyBaseEvent event) {
        put(event, EventFeature.Animation, "guid", animation);
    }

    public static void putAnimationExtraParam(String extra, YMKApplyBaseEvent event) {
        put(event, EventFeature.Animation, "extra", extra);
    }

    public static void putBodyTunerParam(String value, YMKApplyBaseEvent event) {
        put(event, EventFeature.BodyTuner, "value", value);
    }
}
