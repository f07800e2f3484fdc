package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import androidx.annotation.Nullable;

import app.model.BackgroundInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

/**
 * The edits that the editor keeps with a photo's state: the background put behind the person
 * (with the cached mask of the person), the SKU, palette and pattern chosen for a feature, and a
 * feature's settings.
 */
public final class DataEditCenter {
    private DataEditCenter() {
    }

    /** A background behind the person, and the name of the cached mask that cuts the person out. */
    public static final class BackgroundEdit {
        private final BackgroundInfo backgroundInfo;
        @Nullable
        private final String maskCacheName;

        public BackgroundEdit(BackgroundInfo backgroundInfo, @Nullable String maskCacheName) {
            this.backgroundInfo = backgroundInfo;
            this.maskCacheName = maskCacheName;
        }

        /** A background whose mask is not cached yet. */
        public BackgroundEdit(BackgroundInfo backgroundInfo) {
            this(backgroundInfo, null);
        }

        public BackgroundInfo getBackgroundInfo() {
            return backgroundInfo;
        }

        @Nullable
        public String getMaskCacheName() {
            return maskCacheName;
        }

        @Override
        public String toString() {
            return "BackgroundEdit{guid=" + (backgroundInfo == null ? null : backgroundInfo.guid)
                    + ", mask=" + maskCacheName + "}";
        }
    }

    /** The SKU chosen for a feature (or a part of it), with its palette, pattern and colours: its settings. */
    public static final class PatternPaletteSelection extends MakeupState.BeautyModeSettings {
        public PatternPaletteSelection(SkuMetadata sku, String paletteId, String patternId,
                                       @Nullable Iterable<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors, float intensity) {
            super(sku, patternId, paletteId, null, colors, intensity);
        }

        public SkuMetadata getSku() {
            return getSkuMetadata();
        }

        public String getPaletteId() {
            return getPaletteGuid();
        }

        public String getPatternId() {
            return getPatternGuid();
        }
    }

    /** A feature's settings as the SKU manager keeps them for a panel: MakeupState.BeautyModeSettings is the one kind. */
    public static class FeatureSetting {
    }
}
