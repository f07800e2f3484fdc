package com.pf.makeupcam.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The live face-contour effect, as EffectManager keeps it: a highlight part and a contour part
 * (either may be missing) and the effect's overall intensity.
 */
public final class EffectData {
    @Nullable
    private final Part highlight;
    @Nullable
    private final Part contour;
    private final int intensity;

    private EffectData(@Nullable Part highlight, @Nullable Part contour, int intensity) {
        this.highlight = highlight;
        this.contour = contour;
        this.intensity = intensity;
    }

    @Nullable
    public Part getHighlight() {
        return highlight;
    }

    @Nullable
    public Part getContour() {
        return contour;
    }

    public int getIntensity() {
        return intensity;
    }

    /**
     * One part of the effect: the pattern and palette it is drawn with, the palette's colours, the
     * sub type it was chosen under, its place in the SKU's parts (0 highlight, 1 contour), the
     * index of its colour in the colours, and whether the pattern is a collage.
     */
    public static final class Part {
        private final String patternGuid;
        private final String paletteGuid;
        private List<YMKPrimitiveData.EyebrowDataSet> colors;
        private final ItemSubType subType;
        private final int partIndex;
        private final int colorIndex;
        private final boolean collageMode;

        public Part(String patternGuid, String paletteGuid, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors,
                    ItemSubType subType, int partIndex, int colorIndex, boolean collageMode) {
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.colors = new ArrayList<>(colors);
            this.subType = subType;
            this.partIndex = partIndex;
            this.colorIndex = colorIndex;
            this.collageMode = collageMode;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
            return colors;
        }

        public void setColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            this.colors = new ArrayList<>(colors);
        }

        public ItemSubType getSubType() {
            return subType;
        }

        public int getPartIndex() {
            return partIndex;
        }

        /** The index of the part's colour in getColors(); -1 when none is chosen. */
        public int getColorIndex() {
            return colorIndex;
        }

        public boolean isCollageMode() {
            return collageMode;
        }
    }

    public static final class Builder {
        @Nullable
        private Part highlight;
        @Nullable
        private Part contour;
        private int intensity = 50;

        public Builder setHighlight(@Nullable Part highlight) {
            this.highlight = highlight;
            return this;
        }

        public Builder setContour(@Nullable Part contour) {
            this.contour = contour;
            return this;
        }

        public Builder setIntensity(int intensity) {
            this.intensity = intensity;
            return this;
        }

        public EffectData build() {
            return new EffectData(highlight, contour, intensity);
        }
    }
}
