package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.Collections;
import java.util.List;

/**
 * The live-setting control key: the camera screen that opens names the key under which its live
 * makeup settings are kept (w0), and clears it when it closes (c); no key means the default set.
 * {@link #t()} is the settings themselves: each feature's last applied setting, kept in
 * {@link LiveSettingCache}.
 */
public final class j_2 {

    private static volatile String liveSettingControlKey;
    private static final j_2 INSTANCE = new j_2();

    private j_2() {
    }

    public static void w0(String key) {
        liveSettingControlKey = key;
    }

    public static void c() {
        liveSettingControlKey = null;
    }

    public static j_2 t() {
        return INSTANCE;
    }

    /** The strength a feature is drawn at unless its SKU names another. */
    public static float i(BeautyMode mode) {
        return DefaultIntensities.getDefault(mode);
    }

    /** Whether the default settings are in use: no screen has named a key of its own. */
    public boolean b() {
        return liveSettingControlKey == null;
    }

    /** The feature's last applied setting, or null. */
    @Nullable
    public Object G(BeautyMode mode) {
        return LiveSettingCache.getInstance().getSetting(mode);
    }

    /** Keeps (or, with null, forgets) the feature's applied setting. */
    public void q0(BeautyMode mode, @Nullable Object setting) {
        LiveSettingCache.getInstance().putSetting(mode, setting);
    }

    /** The first colour of the feature's applied setting, or null. */
    @Nullable
    public YMKPrimitiveData.EyebrowDataSet y(BeautyMode mode) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = z(mode);
        return colors.isEmpty() ? null : colors.get(0);
    }

    /** The colours of the feature's applied setting; empty when none is kept. */
    public List<YMKPrimitiveData.EyebrowDataSet> z(BeautyMode mode) {
        final Object setting = G(mode);
        if (setting instanceof MakeupState.BeautyModeSettings) {
            final List<YMKPrimitiveData.EyebrowDataSet> colors = ((MakeupState.BeautyModeSettings) setting).getColors();
            return colors != null ? colors : Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /** The palette of the feature's applied setting; "" when none is kept. */
    public String C(BeautyMode mode) {
        final Object setting = G(mode);
        return setting instanceof MakeupState.BeautyModeSettings ? ((MakeupState.BeautyModeSettings) setting).getPaletteGuid() : "";
    }
}
