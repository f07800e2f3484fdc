package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

import com.pf.ymk.model.ItemSubType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The makeup and retouch settings of one photo edit: the slider value of each feature sub-item
 * (0 when untouched).
 */
public class MakeupState {

    private final Map<ItemSubType, Integer> values = new EnumMap<>(ItemSubType.class);

    public MakeupState() {
    }

    public MakeupState(MakeupState other) {
        values.putAll(other.values);
        lookGuid = other.lookGuid;
        lookParameters = other.lookParameters;
    }

    public int getValue(ItemSubType subType) {
        Integer value = values.get(subType);
        return value == null ? 0 : value;
    }

    public void setValue(ItemSubType subType, int value) {
        if (value == 0) {
            values.remove(subType);
        } else {
            values.put(subType, value);
        }
    }

    /** Whether nothing is changed from the photo as taken. */
    public boolean isDefault() {
        return values.isEmpty();
    }

    // --- part: ui ---

    /** The look this state applies; null when it applies none. */
    @androidx.annotation.Nullable
    private String lookGuid;

    @androidx.annotation.Nullable
    private com.torletro.youcammakeup.jniproxy.UILookParameters lookParameters;

    @androidx.annotation.Nullable
    public String getLookGuid() {
        return lookGuid;
    }

    public void setLookGuid(@androidx.annotation.Nullable String lookGuid) {
        this.lookGuid = lookGuid;
    }

    /** The settings the look hands the beautifier; null when the look has none. */
    @androidx.annotation.Nullable
    public com.torletro.youcammakeup.jniproxy.UILookParameters getLookParameters() {
        return lookParameters;
    }

    public void setLookParameters(@androidx.annotation.Nullable com.torletro.youcammakeup.jniproxy.UILookParameters lookParameters) {
        this.lookParameters = lookParameters;
    }

    // --- part coreI ---

    /**
     * The settings of one beauty mode: the SKU, its pattern and palette, the colours with the
     * intensity they are drawn at, and the shine of hair colours.
     */
    public static class BeautyModeSettings implements EditCenter.BeautyModeSettings {
        @androidx.annotation.Nullable
        private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata;
        private String patternGuid = "";
        private String paletteGuid = "";
        @androidx.annotation.Nullable
        private String itemGuid;
        @androidx.annotation.Nullable
        private String skuSetGuid;
        private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors = new java.util.ArrayList<>();
        private int color;
        private float intensity;
        private float shineIntensity;

        public BeautyModeSettings() {
        }

        public BeautyModeSettings(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata) {
            this.skuMetadata = skuMetadata;
        }

        /** A copy whose colour list is its own, so that changing one leaves the other as it is. */
        public BeautyModeSettings(@androidx.annotation.NonNull BeautyModeSettings other) {
            skuMetadata = other.skuMetadata;
            patternGuid = other.patternGuid;
            paletteGuid = other.paletteGuid;
            itemGuid = other.itemGuid;
            skuSetGuid = other.skuSetGuid;
            colors.addAll(other.colors);
            color = other.color;
            intensity = other.intensity;
            shineIntensity = other.shineIntensity;
        }

        public BeautyModeSettings(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata,
                                  String patternGuid, String paletteGuid, @androidx.annotation.Nullable String itemGuid,
                                  @androidx.annotation.Nullable Iterable<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors, float intensity) {
            this.skuMetadata = skuMetadata;
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.itemGuid = itemGuid;
            if (colors != null) {
                for (com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet item : colors) {
                    this.colors.add(item);
                }
            }
            this.intensity = intensity;
        }

        /** The same, for a SKU known only by its guid. */
        public BeautyModeSettings(String skuGuid, String patternGuid, String paletteGuid, @androidx.annotation.Nullable String itemGuid,
                                  @androidx.annotation.Nullable Iterable<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors, float intensity) {
            this(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.builder(skuGuid).build(),
                    patternGuid, paletteGuid, itemGuid, colors, intensity);
        }

        @androidx.annotation.Nullable
        public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata getSkuMetadata() {
            return skuMetadata;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public void setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public void setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
        }

        public void setSkuSetGuid(@androidx.annotation.Nullable String skuSetGuid) {
            this.skuSetGuid = skuSetGuid;
        }

        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> getColors() {
            return colors;
        }

        public void setColors(@androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            this.colors.clear();
            if (colors != null) {
                this.colors.addAll(colors);
            }
        }

        /** The first colour, or null when there is none. */
        @androidx.annotation.Nullable
        public com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet getPrimaryColor() {
            return colors.isEmpty() ? null : colors.get(0);
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /** Makes the given colour the only one. */
        public void setColor(@androidx.annotation.NonNull com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet color) {
            colors.clear();
            colors.add(color);
            this.color = color.getColor();
        }

        public float getIntensity() {
            return intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public float getShineIntensity() {
            return shineIntensity;
        }

        public void setShineIntensity(float shineIntensity) {
            this.shineIntensity = shineIntensity;
        }

        /** Whether the other settings draw the same: same SKU, pattern, palette, colours and strengths. */
        public boolean isSameAs(@androidx.annotation.Nullable BeautyModeSettings other) {
            return other != null
                    && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.isSame(skuMetadata, other.skuMetadata)
                    && java.util.Objects.equals(patternGuid, other.patternGuid)
                    && java.util.Objects.equals(paletteGuid, other.paletteGuid)
                    && java.util.Objects.equals(itemGuid, other.itemGuid)
                    && java.util.Objects.equals(skuSetGuid, other.skuSetGuid)
                    && colors.equals(other.colors)
                    && color == other.color
                    && Float.compare(intensity, other.intensity) == 0
                    && Float.compare(shineIntensity, other.shineIntensity) == 0;
        }
    }
}
