package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The live camera's effect of each feature as its panel last set it (a contour's parts, an eye
 * shadow's colours, ...), shared by the camera panels.
 */
public final class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();

    private final Map<BeautyMode, Object> effects = new EnumMap<>(BeautyMode.class);

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    /** Sets the feature's effect; null takes it off. */
    public synchronized void setEffect(BeautyMode mode, @Nullable Object effect) {
        if (effect == null) {
            effects.remove(mode);
        } else {
            effects.put(mode, effect);
        }
    }

    /** Takes the feature's effect off, then runs onCleared (if any). */
    public void clearEffect(BeautyMode mode, @Nullable Runnable onCleared) {
        setEffect(mode, null);
        if (onCleared != null) {
            onCleared.run();
        }
    }

    /** The feature's effect; null when none is set. */
    @Nullable
    public synchronized Object getEffect(BeautyMode mode) {
        return effects.get(mode);
    }

    /** Whether the feature has an effect set. */
    public synchronized boolean hasEffect(BeautyMode mode) {
        return effects.containsKey(mode);
    }

    /** The effect of a colour feature, which is its colours; null when none is set. */
    @Nullable
    public Object getEffectColors(BeautyMode mode) {
        return getEffect(mode);
    }

    /** The effects set now, by feature. */
    public synchronized Map<BeautyMode, Object> getCurrentSettings() {
        return Collections.unmodifiableMap(new EnumMap<>(effects));
    }

    /** The colours of the feature's applied live effect (its live setting's, as a panel or a look applied it); none when none is applied. */
    public List<YMKPrimitiveData.EyebrowDataSet> getAppliedColors(BeautyMode mode) {
        return MakeupSettingsHolder.getInstance().getColorSettings(mode);
    }
}
