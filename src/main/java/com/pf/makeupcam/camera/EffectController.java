package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the live camera wears now, per feature: the palette and colours of the effect that a panel
 * last applied (recorded in PanelDataCenter).
 */
public final class EffectController {
    private static final EffectController INSTANCE = new EffectController();

    private EffectController() {
    }

    public static EffectController getInstance() {
        return INSTANCE;
    }

    /** The effect applied for a feature, or null when none is. */
    @Nullable
    public EffectInfo getEffectInfo(BeautyMode mode) {
        return PanelDataCenter.getCurrentEffect(mode);
    }

    /** The palette of the applied effect's first colour, or null when no effect (or no colour) is applied. */
    @Nullable
    public String getPaletteId(BeautyMode mode) {
        final EffectInfo info = getEffectInfo(mode);
        return info == null || info.getColorItems().isEmpty() ? null : info.getColorItems().get(0).getPaletteId();
    }

    /** The colours of the applied effect, in order; none when no effect is applied. */
    public List<YMKPrimitiveData.Color> getCurrentColors(BeautyMode mode) {
        final EffectInfo info = getEffectInfo(mode);
        if (info == null) {
            return Collections.emptyList();
        }
        final List<YMKPrimitiveData.Color> colors = new ArrayList<>();
        for (EffectInfo.ColorItem item : info.getColorItems()) {
            colors.add(item.getColor());
        }
        return colors;
    }

    /** The feature's default intensity. */
    public static float getDefaultIntensity(BeautyMode mode) {
        return DefaultIntensities.getDefault(mode);
    }

    /** The first colour of the applied effect, or null. */
    @Nullable
    public YMKPrimitiveData.Color getCurrentColor(BeautyMode mode) {
        final List<YMKPrimitiveData.Color> colors = getCurrentColors(mode);
        return colors.isEmpty() ? null : colors.get(0);
    }
}
