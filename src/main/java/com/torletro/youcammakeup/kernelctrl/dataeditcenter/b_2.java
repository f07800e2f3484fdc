package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

/**
 * The live camera's makeup state: the setting each live feature has applied now.
 */
public class b_2 extends MakeupState {

    /** Whether a live panel shows for the feature: it is one that the live camera draws. */
    public static boolean G1(BeautyMode mode) {
        return ApplyEffectCtrl.LIVE_MODES.contains(mode);
    }

    /** Whether any live feature has a setting applied. */
    public boolean F() {
        for (BeautyMode mode : ApplyEffectCtrl.LIVE_MODES) {
            if (getSettings(mode) != null) {
                return true;
            }
        }
        return false;
    }
}
