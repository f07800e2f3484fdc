package com.pf.makeupcam.camera;

import com.pf.ymk.model.BeautyMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * The strength a live makeup feature is drawn at when neither the SKU nor the user gave one, on the
 * panels' 0 to 100 scale.
 */
public final class DefaultIntensities {
    private static final float FALLBACK = 50f;
    private static final Map<BeautyMode, Float> DEFAULTS = new EnumMap<>(BeautyMode.class);

    static {
        DEFAULTS.put(BeautyMode.LIP_STICK, 60f);
        DEFAULTS.put(BeautyMode.BLUSH, 40f);
        DEFAULTS.put(BeautyMode.EYE_LINES, 60f);
        DEFAULTS.put(BeautyMode.EYE_LASHES, 60f);
        DEFAULTS.put(BeautyMode.HAIR_DYE, 70f);
        DEFAULTS.put(BeautyMode.EYE_CONTACT, 80f);
    }

    private DefaultIntensities() {
    }

    public static float getDefault(BeautyMode mode) {
        final Float value = DEFAULTS.get(mode);
        return value != null ? value : FALLBACK;
    }
}
