package com.pf.makeupcam.camera;

import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parameters of a live hair dye that the render engine is given: its colours (each with the
 * palette it comes from), how they are laid on the hair (pattern, ombre range, line offset and
 * length, reversed), shine, and the mask picture of a masked dye.
 */
public final class HairDyeParams extends camerafx.EffectSetting {

    /** One colour of the dye and the palette it was taken from. */
    public static final class ColorParam {
        public final String paletteGuid;
        public final int color;
        public final int intensity;

        public ColorParam(String paletteGuid, int color, int intensity) {
            this.paletteGuid = paletteGuid;
            this.color = color;
            this.intensity = intensity;
        }
    }

    private final List<ColorParam> colorParams;
    private final YMKPrimitiveData.HairDyePatternType patternType;
    private final float ombreRange;
    private final float ombreLineOffset;
    private final float ombreLength;
    private final boolean reversed;
    private final boolean globalShine;
    private final String maskPath;
    private final Object maskType;
    private final int maskColor;

    private HairDyeParams(Builder b) {
        super(b.colorParams.isEmpty() ? 0 : b.colorParams.get(0).intensity);
        colorParams = Collections.unmodifiableList(new ArrayList<>(b.colorParams));
        patternType = b.patternType;
        ombreRange = b.ombreRange;
        ombreLineOffset = b.ombreLineOffset;
        ombreLength = b.ombreLength;
        reversed = b.reversed;
        globalShine = b.globalShine;
        maskPath = b.maskPath;
        maskType = b.maskType;
        maskColor = b.maskColor;
    }

    public List<ColorParam> getColorParams() {
        return colorParams;
    }

    public YMKPrimitiveData.HairDyePatternType getPatternType() {
        return patternType;
    }

    public float getOmbreRange() {
        return ombreRange;
    }

    public float getOmbreLineOffset() {
        return ombreLineOffset;
    }

    public boolean isGlobalShine() {
        return globalShine;
    }

    /**
     * The colours, each with its palette: colour i takes palette guid i, or the last guid when there
     * are fewer guids than colours ("" with none).
     */
    public static List<ColorParam> createColorParams(List<String> paletteGuids,
                                                     List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        final List<ColorParam> params = new ArrayList<>();
        for (int i = 0; i < colors.size(); i++) {
            final YMKPrimitiveData.EyebrowDataSet c = colors.get(i);
            params.add(new ColorParam(guidAt(paletteGuids, i), c.getColor(), c.getIntensity()));
        }
        return params;
    }

    /** {@link #createColorParams} for palette colours. */
    public static List<ColorParam> mergeColors(List<String> paletteGuids, List<YMKPrimitiveData.Color> colors) {
        return createColorParams(paletteGuids, colors);
    }

    /**
     * The colours sampled from a palette picture: the sampled colours (ARGB) picked by the indexes
     * given (all of them, in order, when no index is given); an index out of range is skipped.
     */
    public static List<ColorParam> createSampledColorParams(List<String> paletteGuids, List<Integer> sampleColors,
                                                            @Nullable List<Integer> indexes) {
        final List<ColorParam> params = new ArrayList<>();
        if (indexes == null || indexes.isEmpty()) {
            for (int i = 0; i < sampleColors.size(); i++) {
                params.add(new ColorParam(guidAt(paletteGuids, i), sampleColors.get(i), 100));
            }
            return params;
        }
        for (Integer index : indexes) {
            if (index != null && index >= 0 && index < sampleColors.size()) {
                params.add(new ColorParam(guidAt(paletteGuids, params.size()), sampleColors.get(index), 100));
            }
        }
        return params;
    }

    private static String guidAt(List<String> guids, int i) {
        if (guids == null || guids.isEmpty()) {
            return "";
        }
        return guids.get(Math.min(i, guids.size() - 1));
    }

    public static final class Builder {
        private List<ColorParam> colorParams = Collections.emptyList();
        private YMKPrimitiveData.HairDyePatternType patternType = YMKPrimitiveData.HairDyePatternType.FULL_COLORS;
        /** -1: the engine's own. */
        private float ombreRange = -1f;
        private float ombreLineOffset = -1f;
        private float ombreLength = -1f;
        private boolean reversed;
        private boolean globalShine;
        private String maskPath = "";
        private Object maskType;
        private int maskColor;

        public Builder setColorParams(List<ColorParam> colorParams) {
            this.colorParams = colorParams == null ? Collections.<ColorParam>emptyList() : colorParams;
            return this;
        }

        public Builder setColors(List<ColorParam> colorParams) {
            return setColorParams(colorParams);
        }

        public Builder setPatternType(YMKPrimitiveData.HairDyePatternType patternType) {
            this.patternType = patternType;
            return this;
        }

        public Builder setOmbreRange(float ombreRange) {
            this.ombreRange = ombreRange;
            return this;
        }

        public Builder setOmbreLineOffset(float ombreLineOffset) {
            this.ombreLineOffset = ombreLineOffset;
            return this;
        }

        public Builder setOmbreLength(float ombreLength) {
            this.ombreLength = ombreLength;
            return this;
        }

        public Builder setReversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public Builder setGlobalShine(boolean globalShine) {
            this.globalShine = globalShine;
            return this;
        }

        public Builder setMaskPath(String maskPath) {
            this.maskPath = maskPath;
            return this;
        }

        public Builder setMaskType(Object maskType) {
            this.maskType = maskType;
            return this;
        }

        public Builder setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        /** The palette's colour effect: the hair-dye pattern (its type and mask) the colours are laid with. */
        public Builder setColorEffect(YMKPrimitiveData.HairDyePattern colorEffect) {
            return setPatternType(colorEffect.getPatternType()).setMaskType(colorEffect.getMaskType());
        }

        public HairDyeParams build() {
            return new HairDyeParams(this);
        }
    }
}
