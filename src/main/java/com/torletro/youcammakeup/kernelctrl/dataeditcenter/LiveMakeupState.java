package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveSettingCtrl;
import com.pf.ymk.model.BeautyMode;

/**
 * The live camera's makeup state: the setting each live feature has applied now, kept in the live
 * settings (LiveSettingCtrl.getInstance()) so that the camera's panels and its engine read the same.
 */
public class LiveMakeupState extends MakeupState {

    /**
     * Whether a live panel shows for the feature: the live camera lists only what it can put on, so
     * each of its panels shows (the looks, the effects, the makeup categories, each feature's, retouch).
     */
    public static boolean isPanelShown(BeautyMode mode) {
        return true;
    }

    /** Whether any live feature has a setting applied. */
    public boolean hasAppliedSettings() {
        for (BeautyMode mode : ApplyEffectCtrl.LIVE_MODES) {
            if (getSettings(mode) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BeautyModeSettings getSettings(BeautyMode mode) {
        final Object setting = LiveSettingCtrl.getInstance().getSetting(mode);
        return setting instanceof BeautyModeSettings ? (BeautyModeSettings) setting : null;
    }

    @Override
    public void setSettings(BeautyMode mode, BeautyModeSettings settings) {
        LiveSettingCtrl.getInstance().putSetting(mode, settings);
    }
}
