/*
 * Which of the live camera's lip features is on (lipstick or lip art: one at a time) and the items
 * each feature wears, read from the camera's makeup state (CameraMakeupState).
 */
package com.pf.makeupcam.camera;

import com.pf.ymk.model.BeautyMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class BeautyModeManager {
    private static final BeautyModeManager INSTANCE = new BeautyModeManager();

    /** The lip feature that is on; lipstick until lip art is chosen. */
    private volatile BeautyMode lipMode = BeautyMode.LIP_STICK;

    private BeautyModeManager() {
    }

    public static BeautyModeManager getInstance() {
        return INSTANCE;
    }

    /** The camera's one manager (getInstance). */
    public static BeautyModeManager getDefault() {
        return INSTANCE;
    }

    /** Turns the lip feature on (lipstick or lip art); the other lip feature goes off. */
    public void setMode(BeautyMode mode) {
        lipMode = mode;
        CameraMakeupState.getInstance().selectMode(mode);
    }

    /**
     * Whether the feature is on: for a lip feature, whether it is the one chosen and wears an
     * item; for another, whether the camera wears it.
     */
    public boolean isEnabled(BeautyMode mode) {
        final boolean worn = CameraMakeupState.getInstance().getAppliedModes().contains(mode);
        if (mode == BeautyMode.LIP_STICK || mode == BeautyMode.LIP_ART) {
            return mode == lipMode && worn;
        }
        return worn;
    }

    /** The item (palette) the feature wears; "" when it wears none. */
    public String getSelectedGuid(BeautyMode mode) {
        return CameraMakeupState.getInstance().getSkuItemGuid(mode);
    }

    /** The patterns the feature wears (face art lays them together); empty when it wears none. */
    public List<String> getSelectedList(BeautyMode mode) {
        final String pattern = CameraMakeupState.getInstance().getPatternGuid(mode);
        return pattern.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(pattern);
    }

    /** What every feature of the face wears now (the effect manager's current settings). */
    public Map<BeautyMode, Object> getFaceData() {
        return EffectManager.getInstance().getCurrentSettings();
    }
}
