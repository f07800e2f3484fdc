package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The applied effect of each feature as the palette strips ask for it: the palette it was taken
 * from, and its colours (those of the EffectController).
 */
public final class EffectCtrl {
    private static final EffectCtrl INSTANCE = new EffectCtrl();

    private EffectCtrl() {
    }

    public static EffectCtrl getInstance() {
        return INSTANCE;
    }

    /** The id of the palette that the feature's applied effect was taken from; "" when none is applied. */
    @NonNull
    public String getCurrentName(BeautyMode mode) {
        final String paletteId = EffectController.getInstance().getPaletteId(mode);
        return paletteId == null ? "" : paletteId;
    }

    /** The first colour of the feature's applied effect; null when none is applied. */
    @Nullable
    public YMKPrimitiveData.EyebrowDataSet getSavedItem(BeautyMode mode) {
        return EffectController.getInstance().getCurrentColor(mode);
    }

    /** The intensity of the feature's effect: its applied colour's, else the feature's default. */
    public static float getIntensity(BeautyMode mode) {
        final YMKPrimitiveData.Color color = EffectController.getInstance().getCurrentColor(mode);
        return color != null ? color.getIntensity() : DefaultIntensities.getDefault(mode);
    }

    /** The colours of the feature's applied effect, in order; null when none is applied. */
    @Nullable
    public List<YMKPrimitiveData.EyebrowDataSet> getSavedColors(BeautyMode mode) {
        if (EffectController.getInstance().getEffectInfo(mode) == null) {
            return null;
        }
        return new ArrayList<YMKPrimitiveData.EyebrowDataSet>(EffectController.getInstance().getCurrentColors(mode));
    }
}
