/*
 * The SKU (product) applied to each feature of the live camera's makeup. A feature with no SKU
 * applied has none here.
 */
package app.live;

import androidx.annotation.Nullable;

import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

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

    /** Takes every feature's SKU off, and the camera's makeup with them. */
    public static void clearAll() {
        APPLIED.clear();
        CameraMakeupState.getInstance().clearMakeup();
    }

    // --- part coreL ---

    /** The same as getSkuMetadata: the SKU applied to the feature, or null. */
    @Nullable
    public static SkuMetadata getSku(BeautyMode mode) {
        return getSkuMetadata(mode);
    }

    /** The same as clearAll. */
    public static void clear() {
        clearAll();
    }

    // --- part editor-beauty-panels: a feature's settings, from the SKU applied to it ---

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
