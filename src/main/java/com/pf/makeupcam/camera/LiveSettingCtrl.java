package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.Collections;
import java.util.List;

/**
 * The live-setting control key: the camera screen that opens names the key under which its live
 * makeup settings are kept (setControlKey), and clears it when it closes (clearControlKey); no key
 * means the default set. {@link #getInstance()} is the settings themselves: each feature's last applied setting, kept in
 * {@link LiveSettingCache}.
 */
public final class LiveSettingCtrl {

    private static volatile String liveSettingControlKey;
    private static final LiveSettingCtrl INSTANCE = new LiveSettingCtrl();

    private LiveSettingCtrl() {
    }

    public static void setControlKey(String key) {
        liveSettingControlKey = key;
    }

    public static void clearControlKey() {
        liveSettingControlKey = null;
    }

    public static LiveSettingCtrl getInstance() {
        return INSTANCE;
    }

    /** The strength a feature is drawn at unless its SKU names another. */
    public static float getDefaultIntensity(BeautyMode mode) {
        return DefaultIntensities.getDefault(mode);
    }

    /** Whether the default settings are in use: no screen has named a key of its own. */
    public boolean usesDefaultSettings() {
        return liveSettingControlKey == null;
    }

    /** The feature's last applied setting, or null. */
    @Nullable
    public Object getSetting(BeautyMode mode) {
        return LiveSettingCache.getInstance().getSetting(mode);
    }

    /** Keeps (or, with null, forgets) the feature's applied setting. */
    public void putSetting(BeautyMode mode, @Nullable Object setting) {
        LiveSettingCache.getInstance().putSetting(mode, setting);
    }

    /** The first colour of the feature's applied setting, or null. */
    @Nullable
    public YMKPrimitiveData.EyebrowDataSet getFirstColor(BeautyMode mode) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = getColors(mode);
        return colors.isEmpty() ? null : colors.get(0);
    }

    /** The colours of the feature's applied setting; empty when none is kept. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(BeautyMode mode) {
        final Object setting = getSetting(mode);
        if (setting instanceof MakeupState.BeautyModeSettings) {
            final List<YMKPrimitiveData.EyebrowDataSet> colors = ((MakeupState.BeautyModeSettings) setting).getColors();
            return colors != null ? colors : Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /** The palette of the feature's applied setting; "" when none is kept. */
    public String getPaletteGuid(BeautyMode mode) {
        final Object setting = getSetting(mode);
        return setting instanceof MakeupState.BeautyModeSettings ? ((MakeupState.BeautyModeSettings) setting).getPaletteGuid() : "";
    }
}
