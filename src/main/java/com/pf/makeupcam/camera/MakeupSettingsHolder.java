package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.List;

/**
 * The live camera's makeup settings as its panels read them: each feature's last applied setting
 * (the live settings of {@link LiveSettingCtrl#getInstance()}).
 */
public final class MakeupSettingsHolder {
    private static final MakeupSettingsHolder INSTANCE = new MakeupSettingsHolder();

    private MakeupSettingsHolder() {
    }

    public static MakeupSettingsHolder getInstance() {
        return INSTANCE;
    }

    /** The feature's applied setting; null when none is kept. */
    @Nullable
    public MakeupState.BeautyModeSettings getSettings(BeautyMode mode) {
        final Object setting = LiveSettingCtrl.getInstance().getSetting(mode);
        return setting instanceof MakeupState.BeautyModeSettings ? (MakeupState.BeautyModeSettings) setting : null;
    }

    /** The colours of the feature's applied setting; empty when none is kept. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColorSettings(BeautyMode mode) {
        return LiveSettingCtrl.getInstance().getColors(mode);
    }

    /** Forgets the feature's applied setting. */
    public void clearSettings(BeautyMode mode) {
        LiveSettingCtrl.getInstance().putSetting(mode, null);
    }
}
