package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * The live camera's settings per feature that the panels keep between applies (such as the face
 * contour setting last applied), and the SKU that a feature is to apply when its panel opens.
 */
public final class LiveSettingCache {
    private static final LiveSettingCache INSTANCE = new LiveSettingCache();

    private final Map<BeautyMode, Object> settings = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, String> pendingSkuGuids = new EnumMap<>(BeautyMode.class);

    private LiveSettingCache() {
    }

    public static LiveSettingCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the feature's setting; null forgets it. */
    public synchronized void putSetting(BeautyMode mode, @Nullable Object setting) {
        if (setting == null) {
            settings.remove(mode);
        } else {
            settings.put(mode, setting);
        }
    }

    /** The feature's kept setting; null when none is kept. */
    @Nullable
    public synchronized Object getSetting(BeautyMode mode) {
        return settings.get(mode);
    }

    /** Sets the SKU that the feature's panel applies when it opens; null clears it. */
    public synchronized void setPendingSkuGuid(BeautyMode mode, @Nullable String skuGuid) {
        if (skuGuid == null) {
            pendingSkuGuids.remove(mode);
        } else {
            pendingSkuGuids.put(mode, skuGuid);
        }
    }

    /** The SKU that the feature's panel is to apply when it opens; null when none is pending. */
    @Nullable
    public synchronized String getPendingSkuGuid(BeautyMode mode) {
        return pendingSkuGuids.get(mode);
    }
}
