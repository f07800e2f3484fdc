package com.pf.makeupcam.camera;

import com.pf.ymk.model.BeautyMode;

/**
 * The multi-brand panels' name for the live camera's per-feature choices (MakeupEffectCtrl): the
 * same single store.
 */
public final class MakeupSettings extends MakeupEffectCtrl {
    MakeupSettings() {
    }

    public static MakeupSettings getInstance() {
        return (MakeupSettings) MakeupEffectCtrl.getInstance();
    }

    public boolean isEnabled(BeautyMode mode) {
        return isEffectEnabled(mode);
    }

    public void enable(BeautyMode mode) {
        apply(mode);
    }

    /** Takes the feature off; its palette and pattern stay chosen. */
    public void disable(BeautyMode mode) {
        disableEffect(mode);
    }
}
