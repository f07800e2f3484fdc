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

    /** The SKU chosen for a feature, with its palette and pattern. */
    public static final class PatternPaletteSelection {
        private final SkuMetadata sku;
        private final String paletteId;
        private final String patternId;

        public PatternPaletteSelection(SkuMetadata sku, String paletteId, String patternId) {
            this.sku = sku;
            this.paletteId = paletteId;
            this.patternId = patternId;
        }

        public SkuMetadata getSku() {
            return sku;
        }

        public String getPaletteId() {
            return paletteId;
        }

        public String getPatternId() {
            return patternId;
        }
    }

    /** A feature's settings as the SKU manager keeps them for a panel. */
    public static class FeatureSetting {
    }
}
