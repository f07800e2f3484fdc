/*
 * The SKU (product) applied to each feature of the live camera's makeup. A feature with no SKU
 * applied has none here.
 */
package app.live;

import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.Map;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import java.util.concurrent.ConcurrentHashMap;

public final class BeautyModeSkuManager {
    private static final Map<BeautyMode, SkuMetadata> APPLIED = new ConcurrentHashMap<>();

    private BeautyModeSkuManager() {
    }

    /** The SKU applied to the feature; null when none is. */
    @Nullable
    public static SkuMetadata getSkuMetadata(BeautyMode mode) {
        return APPLIED.get(mode);
    }

    /** Applies the SKU to the feature; no SKU (null or SkuManager.EMPTY_SKU) takes the feature's off. */
    public static void applySku(BeautyMode mode, @Nullable SkuMetadata sku) {
        if (sku == null || sku == SkuManager.EMPTY_SKU) {
            APPLIED.remove(mode);
        } else {
            APPLIED.put(mode, sku);
        }
    }

    /** Applies the SKU of the product info to the feature; no info takes the feature's off. */
    public static void setSku(BeautyMode mode, @Nullable SkuInfo info) {
        applySku(mode, info == null ? null : info.getMetadata());
    }

    // The live panels' settings of each feature.

    /**
     * The settings that the live camera's panel of the feature last applied; when none did, those
     * of the SKU applied to it (or of none).
     */
    /**
     * A makeup state of the live camera's settings (each mode that has some). With the mirror off
     * the camera's left and right are the photo's, so nothing is swapped; with it on, the state is
     * the same (no setting here is sided).
     */
    public static MakeupState createState(boolean mirrorDisabled) {
        MakeupState state = new MakeupState();
        for (BeautyMode mode : BeautyMode.values()) {
            MakeupState.BeautyModeSettings settings = getSettings(mode);
            if (settings != null) {
                state.setSettings(mode, new MakeupState.BeautyModeSettings(settings));
            }
        }
        return state;
    }

    public static MakeupState.BeautyModeSettings getSettings(BeautyMode mode) {
        MakeupState.BeautyModeSettings settings = PanelDataCenter.getLiveSettings(mode);
        return settings != null ? settings : new MakeupState.BeautyModeSettings(getSku(mode));
    }

    public static MakeupState.BeautyModeSettings getEyeColorSettings() {
        return getSettings(BeautyMode.EYE_CONTACT);
    }

    public static MakeupState.BeautyModeSettings getEyeShadowSettings() {
        return getSettings(BeautyMode.EYE_SHADOW);
    }

    public static MakeupState.BeautyModeSettings getEyelashesSettings() {
        return getSettings(BeautyMode.EYE_LASHES);
    }

    public static MakeupState.BeautyModeSettings getEyelinerSettings() {
        return getSettings(BeautyMode.EYE_LINES);
    }

    public static MakeupState.BeautyModeSettings getHairDyeSettings() {
        return getSettings(BeautyMode.HAIR_DYE);
    }

    public static MakeupState.BeautyModeSettings getLipstickSettings() {
        return getSettings(BeautyMode.LIP_STICK);
    }

    /** The eyebrows' settings. */
    public static MakeupState.BeautyModeSettings getBeautyModeSettings() {
        return getSettings(BeautyMode.EYE_BROW);
    }

    /** The mascara's settings: those of the eyelashes, the feature that mascara is a sub-item of. */
    public static MakeupState.BeautyModeSettings getSettings() {
        return getSettings(BeautyMode.EYE_LASHES);
    }

    /** The settings of a face-contour sub-item (contour or highlight): those of the face contour. */
    public static MakeupState.BeautyModeSettings getSettings(ItemSubType subType) {
        return getSettings(BeautyMode.FACE_CONTOUR);
    }

    /**
     * What the live camera wears of a face-contour part (HIGHLIGHT, else the contour): the SKU
     * applied to the face contour with the part's palette, pattern and colours; null while the
     * camera wears no such part.
     */
    @Nullable
    public static com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter.PatternPaletteSelection getSelection(ItemSubType subType) {
        final Object effect = com.pf.makeupcam.camera.EffectManager.getInstance().getEffect(BeautyMode.FACE_CONTOUR);
        if (!(effect instanceof com.pf.makeupcam.camera.EffectData)) {
            return null;
        }
        final com.pf.makeupcam.camera.EffectData data = (com.pf.makeupcam.camera.EffectData) effect;
        final com.pf.makeupcam.camera.EffectData.Part part = subType == ItemSubType.HIGHLIGHT ? data.getHighlight() : data.getContour();
        return part == null ? null : new com.torletro.youcammakeup.kernelctrl.dataeditcenter.DataEditCenter.PatternPaletteSelection(
                getSkuMetadata(BeautyMode.FACE_CONTOUR), part.getPaletteGuid(), part.getPatternGuid(), part.getColors(), data.getIntensity());
    }

    /** Takes every feature's SKU off, and the camera's makeup with them. */
    public static void clearAll() {
        APPLIED.clear();
        CameraMakeupState.getInstance().clearMakeup();
    }

    /** The same as getSkuMetadata: the SKU applied to the feature, or null. */
    @Nullable
    public static SkuMetadata getSku(BeautyMode mode) {
        return getSkuMetadata(mode);
    }

    /** The same as clearAll. */
    public static void clear() {
        clearAll();
    }

    /**
     * A new state of the live camera's makeup: its settings are those each feature's panel applied
     * (the live settings); the parts a panel's colour picker fills in (eye shadow, colour state,
     * settings) start empty, so each caller takes them from the camera as it is now.
     */
    public static com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState getMakeupState() {
        return new com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState();
    }

    /** The feature's live setting; a new, empty one when the feature has none applied. */
    public static com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLiveSettings(BeautyMode mode) {
        final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings = getMakeupState().getSettings(mode);
        return settings != null ? settings : new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings();
    }

    /** The live blush's setting (the live blush panel's); a new, empty one when it has none applied. */
    public static com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLiveSettings() {
        return getLiveSettings(BeautyMode.BLUSH);
    }
    /**
     * The live eye shadow's state: its live setting with an item for each colour that the camera
     * draws of it; null while the camera draws none.
     */
    @Nullable
    public static MakeupState.ModeState getCurrentModeState() {
        final Object colors = com.pf.makeupcam.camera.EffectManager.getInstance().getEffectColors(BeautyMode.EYE_SHADOW);
        if (!(colors instanceof com.pf.makeupcam.camera.EffectColors) || ((com.pf.makeupcam.camera.EffectColors) colors).getEntries().isEmpty()) {
            return null;
        }
        return new MakeupState.ModeState(getLiveSettings(BeautyMode.EYE_SHADOW), ((com.pf.makeupcam.camera.EffectColors) colors).getEntries());
    }

    private static MakeupState.MakeupSettings currentEyebrow = new MakeupState.MakeupSettings();

    /**
     * The live settings of the feature being edited (the status manager's current one; an eyebrow's
     * with its shape), one object while the feature wears the same pattern and palette (a shape is
     * changed in place); taken again from the live setting when another is worn.
     */
    public static synchronized MakeupState.MakeupSettings getCurrentSettings() {
        final MakeupState.BeautyModeSettings live = getLiveSettings(
                com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentBeautyMode());
        if (!android.text.TextUtils.equals(live.getPatternGuid(), currentEyebrow.getPatternGuid())
                || !android.text.TextUtils.equals(live.getPaletteGuid(), currentEyebrow.getPaletteGuid())) {
            currentEyebrow = new MakeupState.MakeupSettings(live);
        }
        return currentEyebrow;
    }

    private static final MakeupState EDIT_STATE = new MakeupState();

    /** The state the live colour picker edits (one for the camera); its colour state is the picker's. */
    public static MakeupState getEditState() {
        return EDIT_STATE;
    }

    /** The live hair dye's settings, as the colour picker edits them; empty ones when none is applied. */
    public static MakeupState.ColorState getHairDyeSetting() {
        return new MakeupState.ColorState(getLiveSettings(BeautyMode.HAIR_DYE));
    }

    /** The live eye colour's settings, as the colour picker edits them; empty ones when none is applied. */
    public static MakeupState.ColorState getCurrentColorState() {
        return new MakeupState.ColorState(getLiveSettings(BeautyMode.EYE_CONTACT));
    }

    /** The live lipstick's settings, as the colour picker edits them; empty ones when none is applied. */
    public static MakeupState.ColorState getLipstickState() {
        return new MakeupState.ColorState(getLiveSettings(BeautyMode.LIP_STICK));
    }

    /** The live lip art's settings, as the colour picker edits them; empty ones when none is applied. */
    public static MakeupState.ColorState getLipArtState() {
        return new MakeupState.ColorState(getLiveSettings(BeautyMode.LIP_ART));
    }
    // A feature's settings, from the SKU applied to it.
    private static MakeupState.BeautyModeSettings settingsOf(BeautyMode mode) {
        return new MakeupState.BeautyModeSettings(getSkuMetadata(mode));
    }
    public static MakeupState.BeautyModeSettings getBlushSettings() {
        return settingsOf(BeautyMode.BLUSH);
    }
    public static MakeupState.BeautyModeSettings getFoundationSettings() {
        return settingsOf(BeautyMode.SKIN_TONER);
    }
    public static MakeupState.BeautyModeSettings getEyebrowSettings() {
        return settingsOf(BeautyMode.EYE_BROW);
    }
}
