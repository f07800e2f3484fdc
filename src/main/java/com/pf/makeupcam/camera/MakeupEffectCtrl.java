package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;

import com.pf.ymk.model.BeautyMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the live camera is to wear for each feature, as a deep link or a brand panel set it:
 * whether the feature is on, and the palette, pattern, hot colours, hot materials and SKU set
 * chosen for it. A feature's panel starts from it (see template.TemplateFactory).
 */
public class MakeupEffectCtrl {
    private static final MakeupEffectCtrl INSTANCE = new MakeupSettings();

    private final Map<BeautyMode, Setting> settings = new EnumMap<>(BeautyMode.class);

    MakeupEffectCtrl() {
    }

    public static MakeupEffectCtrl getInstance() {
        return INSTANCE;
    }

    /** One feature's choices; "" where nothing is chosen. */
    public static final class Setting {
        boolean enabled;
        String paletteGuid = "";
        String patternGuid = "";
        String hotColorIds = "";
        String hotMatTypes = "";
        String skuSetGuid = "";

        public boolean isEnabled() {
            return enabled;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public String getHotColorIds() {
            return hotColorIds;
        }

        public String getHotMatTypes() {
            return hotMatTypes;
        }

        public String getSkuSetGuid() {
            return skuSetGuid;
        }

        Setting copy() {
            Setting copy = new Setting();
            copy.enabled = enabled;
            copy.paletteGuid = paletteGuid;
            copy.patternGuid = patternGuid;
            copy.hotColorIds = hotColorIds;
            copy.hotMatTypes = hotMatTypes;
            copy.skuSetGuid = skuSetGuid;
            return copy;
        }
    }

    private Setting of(BeautyMode mode) {
        Setting setting = settings.get(mode);
        if (setting == null) {
            setting = new Setting();
            settings.put(mode, setting);
        }
        return setting;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** A copy of the feature's choices as they are now. */
    @NonNull
    public synchronized Setting getSetting(BeautyMode mode) {
        return of(mode).copy();
    }

    public synchronized boolean isEffectEnabled(BeautyMode mode) {
        return of(mode).enabled;
    }

    /** Puts the feature on, with the choices made for it. */
    public synchronized void apply(BeautyMode mode) {
        of(mode).enabled = true;
    }

    /** Takes the feature off and forgets its choices. */
    public synchronized void clearEffect(BeautyMode mode) {
        settings.remove(mode);
    }

    public synchronized void setPaletteGuid(BeautyMode mode, String paletteGuid) {
        of(mode).paletteGuid = orEmpty(paletteGuid);
    }

    public synchronized void setPatternGuid(BeautyMode mode, String patternGuid) {
        of(mode).patternGuid = orEmpty(patternGuid);
    }

    public synchronized void setHotColorIds(BeautyMode mode, String hotColorIds) {
        of(mode).hotColorIds = orEmpty(hotColorIds);
    }

    public synchronized void setHotMatTypes(BeautyMode mode, String hotMatTypes) {
        of(mode).hotMatTypes = orEmpty(hotMatTypes);
    }

    public synchronized void setSkuSetGuid(BeautyMode mode, String skuSetGuid) {
        of(mode).skuSetGuid = orEmpty(skuSetGuid);
    }

    /** Takes the feature off but keeps its choices. */
    synchronized void disableEffect(BeautyMode mode) {
        of(mode).enabled = false;
    }
}
