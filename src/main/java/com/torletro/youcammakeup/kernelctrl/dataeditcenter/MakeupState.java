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
        copyModeSettings(other);
        copyBeautySettings(other);
        copyEditorSettings(other);
        backgroundEdit = other.backgroundEdit;
        faceIndex = other.faceIndex;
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
        return values.isEmpty() && strengths.isEmpty() && concealerParam == null && blemishRemovalSetting == null
                && eyebrowItem == null;
    }

    // The retouch strengths, the concealer, blemish removal and the
    // reshaped eyebrow.

    /** The strength of each retouch feature (skin smoother, shine removal, ...); absent when untouched. */
    private final Map<com.pf.ymk.model.BeautyMode, Float> strengths = new EnumMap<>(com.pf.ymk.model.BeautyMode.class);

    @androidx.annotation.Nullable
    private Intensity concealerParam;

    @androidx.annotation.Nullable
    private Boolean blemishRemovalSetting;

    @androidx.annotation.Nullable
    private Item eyebrowItem;

    /** The cosmetic (face model) ids that the eyebrow is drawn with; null when none. */
    @androidx.annotation.Nullable
    private String cosIds;

    private boolean previewMode;

    private void copyBeautySettings(MakeupState other) {
        strengths.putAll(other.strengths);
        concealerParam = other.concealerParam;
        blemishRemovalSetting = other.blemishRemovalSetting;
        eyebrowItem = other.eyebrowItem == null ? null : new Item(other.eyebrowItem);
        cosIds = other.cosIds;
        previewMode = other.previewMode;
    }

    /** Set when this state was kept as it is (saved as a look): it counts as unmodified then; copies don't keep it. */
    private boolean markedUnmodified;

    /** Whether anything is changed from the photo as taken (nothing, once the state was marked unmodified). */
    public boolean isModified() {
        return !markedUnmodified && !isDefault();
    }

    /** Marks the state as unmodified (false) once it is kept as it is, or lets isModified tell again (true). */
    public void setModified(boolean modified) {
        markedUnmodified = !modified;
    }

    private float getStrength(com.pf.ymk.model.BeautyMode mode) {
        Float strength = strengths.get(mode);
        return strength == null ? 0f : strength;
    }

    private void setStrength(com.pf.ymk.model.BeautyMode mode, float strength) {
        if (strength == 0f) {
            strengths.remove(mode);
        } else {
            strengths.put(mode, strength);
        }
    }

    public float getSkinSmootherStrength() {
        return getStrength(com.pf.ymk.model.BeautyMode.SKIN_SMOOTHER);
    }

    public void setSkinSmootherStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.SKIN_SMOOTHER, strength);
    }

    public float getEyeSparkleStrength() {
        return getStrength(com.pf.ymk.model.BeautyMode.EYE_SPARKLE);
    }

    public void setEyeSparkleStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.EYE_SPARKLE, strength);
    }

    public int getSmileStrength() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.SMILE);
    }

    public void setSmileStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.SMILE, strength);
    }

    public int getShineRemovalStrength() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.SHINE_REMOVAL);
    }

    public void setShineRemovalStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.SHINE_REMOVAL, strength);
    }

    public int getPoreStrength() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.PORE_REMOVAL);
    }

    public void setPoreStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.PORE_REMOVAL, strength);
    }

    public int getRednessStrength() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.REDNESS_REMOVAL);
    }

    public void setRednessStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.REDNESS_REMOVAL, strength);
    }

    public float getTeethWhitenerStrength() {
        return getStrength(com.pf.ymk.model.BeautyMode.TEETH_WHITENER);
    }

    public void setTeethWhitenerStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.TEETH_WHITENER, strength);
    }

    public int getUnevenSkintoneStrength() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.UNEVEN_SKINTONE);
    }

    public void setUnevenSkintoneStrength(int strength) {
        setStrength(com.pf.ymk.model.BeautyMode.UNEVEN_SKINTONE, strength);
    }

    public int getDarkCircleLevel() {
        return (int) getStrength(com.pf.ymk.model.BeautyMode.DARK_CIRCLE_REMOVAL);
    }

    public void setDarkCircleLevel(int level) {
        setStrength(com.pf.ymk.model.BeautyMode.DARK_CIRCLE_REMOVAL, level);
    }

    public float getEyeBagLevel() {
        return getStrength(com.pf.ymk.model.BeautyMode.EYE_BAG_REMOVAL);
    }

    public void setEyeBagLevel(float level) {
        setStrength(com.pf.ymk.model.BeautyMode.EYE_BAG_REMOVAL, level);
    }

    /** The concealer's intensity; null before the concealer is applied. */
    public Intensity getConcealerParam() {
        return concealerParam;
    }

    public void setConcealerParam(@androidx.annotation.Nullable Intensity concealerParam) {
        this.concealerParam = concealerParam;
    }

    /** Whether blemish removal is on; null when it was never set. */
    public Boolean getBlemishRemovalSetting() {
        return blemishRemovalSetting;
    }

    public void setBlemishRemovalSetting(@androidx.annotation.Nullable Boolean on) {
        blemishRemovalSetting = on;
    }

    /** Whether the state is shown as a preview (not yet applied). */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /** Whether a custom (colour picker) preview is shown: the same as setPreviewMode. */
    public void setCustomPreviewEnabled(boolean enabled) {
        setPreviewMode(enabled);
    }

    // Reshape values, kept per sub-item with the slider values.

    public int getEyeEnlargerIntensity() {
        return getValue(ItemSubType.EYE_SIZE);
    }

    public void setEyeEnlargerIntensity(int intensity) {
        setValue(ItemSubType.EYE_SIZE, intensity);
    }

    public int getEyeEnlargerLeftIntensity() {
        return getValue(ItemSubType.EYE_SIZE_LEFT);
    }

    public void setEyeEnlargerLeftIntensity(int intensity) {
        setValue(ItemSubType.EYE_SIZE_LEFT, intensity);
    }

    public int getEyeEnlargerRightIntensity() {
        return getValue(ItemSubType.EYE_SIZE_RIGHT);
    }

    public void setEyeEnlargerRightIntensity(int intensity) {
        setValue(ItemSubType.EYE_SIZE_RIGHT, intensity);
    }

    public int getEyeWidthIntensity() {
        return getValue(ItemSubType.EYE_WIDTH);
    }

    public void setEyeWidthIntensity(int intensity) {
        setValue(ItemSubType.EYE_WIDTH, intensity);
    }

    public int getEyeHeightIntensity() {
        return getValue(ItemSubType.EYE_HEIGHT);
    }

    public void setEyeHeightIntensity(int intensity) {
        setValue(ItemSubType.EYE_HEIGHT, intensity);
    }

    public int getEyeDistanceIntensity() {
        return getValue(ItemSubType.EYE_DISTANCE);
    }

    public void setEyeDistanceIntensity(int intensity) {
        setValue(ItemSubType.EYE_DISTANCE, intensity);
    }

    public int getEyeSlantIntensity() {
        return getValue(ItemSubType.EYE_SLANT);
    }

    public void setEyeSlantIntensity(int intensity) {
        setValue(ItemSubType.EYE_SLANT, intensity);
    }

    public float getNoseEnhance() {
        return getValue(ItemSubType.NOSE_ENHANCE);
    }

    public void setNoseEnhance(int value) {
        setValue(ItemSubType.NOSE_ENHANCE, value);
    }

    public int getNoseSize() {
        return getValue(ItemSubType.NOSE_SIZE);
    }

    public void setNoseSize(int value) {
        setValue(ItemSubType.NOSE_SIZE, value);
    }

    public int getNoseLength() {
        return getValue(ItemSubType.NOSE_LENGTH);
    }

    public void setNoseLength(int value) {
        setValue(ItemSubType.NOSE_LENGTH, value);
    }

    public int getNoseBridge() {
        return getValue(ItemSubType.NOSE_BRIDGE);
    }

    public void setNoseBridge(int value) {
        setValue(ItemSubType.NOSE_BRIDGE, value);
    }

    public int getNoseTip() {
        return getValue(ItemSubType.NOSE_TIP);
    }

    public void setNoseTip(int value) {
        setValue(ItemSubType.NOSE_TIP, value);
    }

    public int getNoseWing() {
        return getValue(ItemSubType.NOSE_WING);
    }

    public void setNoseWing(int value) {
        setValue(ItemSubType.NOSE_WING, value);
    }

    public int getNoseWidth() {
        return getValue(ItemSubType.NOSE_WIDTH);
    }

    public void setNoseWidth(int value) {
        setValue(ItemSubType.NOSE_WIDTH, value);
    }

    /** The lips' size. */
    public int getSize() {
        return getValue(ItemSubType.LIP_SIZE);
    }

    public void setSize(int value) {
        setValue(ItemSubType.LIP_SIZE, value);
    }

    /** The lips' width. */
    public int getWidth() {
        return getValue(ItemSubType.LIP_WIDTH);
    }

    public void setWidth(int value) {
        setValue(ItemSubType.LIP_WIDTH, value);
    }

    /** The lips' height. */
    public int getHeight() {
        return getValue(ItemSubType.LIP_HEIGHT);
    }

    public void setHeight(int value) {
        setValue(ItemSubType.LIP_HEIGHT, value);
    }

    public int getUpperHeight() {
        return getValue(ItemSubType.LIP_HEIGHT_UPPER);
    }

    public void setUpperHeight(int value) {
        setValue(ItemSubType.LIP_HEIGHT_UPPER, value);
    }

    public int getLowerHeight() {
        return getValue(ItemSubType.LIP_HEIGHT_LOWER);
    }

    public void setLowerHeight(int value) {
        setValue(ItemSubType.LIP_HEIGHT_LOWER, value);
    }

    /** The lips' peak. */
    public int getPeak() {
        return getValue(ItemSubType.LIP_PEAK);
    }

    public void setPeak(int value) {
        setValue(ItemSubType.LIP_PEAK, value);
    }

    public int lipPlumperValue() {
        return getValue(ItemSubType.LIP_PLUMPER);
    }

    public void setLipPlumperValue(int value) {
        setValue(ItemSubType.LIP_PLUMPER, value);
    }

    public int lipWrinkleValue() {
        return getValue(ItemSubType.LIP_WRINKLE);
    }

    public void setLipWrinkleValue(int value) {
        setValue(ItemSubType.LIP_WRINKLE, value);
    }

    /** The eyebrow that the brow reshape edits; null when there is none. */
    public Item getEyebrowItem() {
        return eyebrowItem;
    }

    public void setEyebrowItem(@androidx.annotation.Nullable Item eyebrowItem) {
        this.eyebrowItem = eyebrowItem;
    }

    /** Whether an eyebrow (with a pattern) is applied. */
    public boolean isEyebrowApplied() {
        return eyebrowItem != null && !android.text.TextUtils.isEmpty(eyebrowItem.getPatternId());
    }

    @androidx.annotation.Nullable
    public String getCosIds() {
        return cosIds;
    }

    public void setCosIds(@androidx.annotation.Nullable String cosIds) {
        this.cosIds = cosIds;
    }

    /** An intensity (0 to 100); a negative one is not set. */
    public static final class Intensity {
        private final int intensity;

        public Intensity(int intensity) {
            this.intensity = intensity;
        }

        public int getIntensity() {
            return intensity;
        }

        public boolean isValid() {
            return intensity >= 0;
        }
    }

    /**
     * An eyebrow as the brow reshape edits it: its SKU, pattern, palette, colours, intensity and
     * mode, and its shape (height, thickness, arch, distance; EyebrowSetting.UNSET when not set).
     */
    public static final class Item {
        private final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata sku;
        private final String patternId;
        @androidx.annotation.Nullable
        private final String paletteId;
        private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors;
        private final float intensity;
        private final com.pf.makeupcam.camera.MakeupCameraSettings.Eyebrow.Mode mode;
        private int height = EyebrowSetting.UNSET;
        private int thickness = EyebrowSetting.UNSET;
        private int arch = EyebrowSetting.UNSET;
        private int distance = EyebrowSetting.UNSET;
        private boolean reshaped;

        public Item(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata sku,
                    String patternId, @androidx.annotation.Nullable String paletteId,
                    java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors, float intensity,
                    com.pf.makeupcam.camera.MakeupCameraSettings.Eyebrow.Mode mode) {
            this.sku = sku;
            this.patternId = patternId;
            this.paletteId = paletteId;
            this.colors = new java.util.ArrayList<>(colors);
            this.intensity = intensity;
            this.mode = mode;
        }

        public Item(Item other) {
            this(other.sku, other.patternId, other.paletteId, other.colors, other.intensity, other.mode);
            height = other.height;
            thickness = other.thickness;
            arch = other.arch;
            distance = other.distance;
            reshaped = other.reshaped;
        }

        public String getPatternId() {
            return patternId;
        }

        /** Whether only the shape is drawn: the item has no colour of its own. */
        public boolean isReshapeOnly() {
            return colors.isEmpty();
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getThickness() {
            return thickness;
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
        }

        public int getArch() {
            return arch;
        }

        public void setArch(int arch) {
            this.arch = arch;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        /** Marks the eyebrow's shape as changed by the user. */
        public void setReshaped(boolean reshaped) {
            this.reshaped = reshaped;
        }
    }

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

    /**
     * The settings of one beauty mode: the SKU, its pattern and palette, the colours with the
     * intensity they are drawn at, and the shine of hair colours.
     */
    public static class BeautyModeSettings extends DataEditCenter.FeatureSetting implements EditCenter.BeautyModeSettings {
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

        /** Settings with nothing chosen: no intensity set (-1), which a panel reads as its own default (BlushPanel.currentIntensity). */
        public BeautyModeSettings() {
            intensity = -1;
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
            size = other.size;
            style = other.style;
            tone = other.tone;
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

        /** The SKU the settings belong to (a hair-dye SKU set's record). */
        public void setSkuMetadata(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata) {
            this.skuMetadata = skuMetadata;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public void setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
        }

        /** A premium product (its SKU's record is flagged "premium") is used only after a purchase. */
        public boolean isPremium() {
            return skuMetadata != null && "premium".equalsIgnoreCase(skuMetadata.getFlag());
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

        /** The hair-dye SKU set the settings were applied from; "" for none. */
        public String getSkuSetGuid() {
            return skuSetGuid == null ? "" : skuSetGuid;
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

        // The item (colour) of the SKU that the settings draw.
        public void setItemGuid(@androidx.annotation.Nullable String itemGuid) {
            this.itemGuid = itemGuid;
        }

        @androidx.annotation.Nullable
        public String getItemGuid() {
            return itemGuid;
        }

        // Eye colour size, lipstick finish.

        /** The eye colour's size (0 for the pattern's own). */
        private int size;
        /** How a lipstick's colours are laid, and its tone. */
        private com.pf.ymk.model.YMKPrimitiveData.LipstickStyle style = com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.DEFAULT;
        private Tone tone = Tone.NONE;

        /** Eye colour settings: the colours at an intensity, laid at a size. */
        public BeautyModeSettings(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata,
                                  String patternGuid, String paletteGuid,
                                  @androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                  float intensity, int size) {
            this(skuMetadata, patternGuid, paletteGuid, null, colors, intensity);
            this.size = size;
        }

        /** Lipstick settings: the colours at an intensity, laid in a style with a tone. */
        public BeautyModeSettings(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata,
                                  String patternGuid, String paletteGuid, @androidx.annotation.Nullable String itemGuid,
                                  @androidx.annotation.Nullable Iterable<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                  float intensity, com.pf.ymk.model.YMKPrimitiveData.LipstickStyle style, Tone tone) {
            this(skuMetadata, patternGuid, paletteGuid, itemGuid, colors, intensity);
            this.style = style;
            this.tone = tone;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public com.pf.ymk.model.YMKPrimitiveData.LipstickStyle getStyle() {
            return style;
        }

        public void setStyle(com.pf.ymk.model.YMKPrimitiveData.LipstickStyle style) {
            this.style = style;
        }

        public Tone getTone() {
            return tone;
        }

        public void setTone(Tone tone) {
            this.tone = tone;
        }

        /** The colour data these settings draw: their first colour with their style and tone. */
        public color.ColorDataSource.ColorData getColorData() {
            final com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet first = getPrimaryColor();
            return new color.ColorDataSource.ColorData(patternGuid, paletteGuid, first == null ? color : first.getColor())
                    .withLook(style, tone.hue, tone.saturation, tone.brightness, tone.contrast);
        }

        /** The colour data of a finish: gloss, shimmer, granularity, density and the shimmer's colour. */
        public static color.ColorDataSource.ColorData createColorData(int gloss, int shimmer, int granularity, int density,
                                                                       int red, int green, int blue) {
            return new color.ColorDataSource.ColorData("", "", android.graphics.Color.rgb(red, green, blue),
                    gloss, shimmer, granularity, density);
        }

        /** A copy of these settings as they are (of their own kind). */
        BeautyModeSettings copy() {
            return new BeautyModeSettings(this);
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
                    && Float.compare(shineIntensity, other.shineIntensity) == 0
                    && size == other.size
                    && java.util.Objects.equals(style, other.style)
                    && java.util.Objects.equals(tone, other.tone);
        }
    }

    /** The settings of each beauty mode that this state applies. */
    private final Map<com.pf.ymk.model.BeautyMode, BeautyModeSettings> modeSettings = new EnumMap<>(com.pf.ymk.model.BeautyMode.class);

    @androidx.annotation.Nullable
    private EyebrowSetting eyebrowSetting;

    private void copyModeSettings(MakeupState other) {
        for (Map.Entry<com.pf.ymk.model.BeautyMode, BeautyModeSettings> entry : other.modeSettings.entrySet()) {
            modeSettings.put(entry.getKey(), entry.getValue().copy());
        }
        eyebrowSetting = other.eyebrowSetting == null ? null : new EyebrowSetting(other.eyebrowSetting);
        foundationEditState = other.foundationEditState == null ? null : new FoundationEditState(other.foundationEditState);
        wigParams = other.wigParams == null ? null : new InitParams(other.wigParams);
    }

    /** Every beauty mode that a photo edit may apply (all but UNDEFINED). */
    public static final java.util.Set<com.pf.ymk.model.BeautyMode> EDIT_MODES = java.util.Collections.unmodifiableSet(
            java.util.EnumSet.complementOf(java.util.EnumSet.of(com.pf.ymk.model.BeautyMode.UNDEFINED)));

    /**
     * The state of a look: a copy of base (a new state when null) that carries the look's guid. Looks
     * keep no settings of their own in the tree's data, so only what base applies is set.
     */
    public static MakeupState fromLook(String lookGuid, @androidx.annotation.Nullable MakeupState base) {
        MakeupState state = base == null ? new MakeupState() : new MakeupState(base);
        state.setLookGuid(lookGuid);
        return state;
    }

    /** What this state applies, by beauty mode. */
    public Map<com.pf.ymk.model.BeautyMode, BeautyModeSettings> getCurrent() {
        return java.util.Collections.unmodifiableMap(modeSettings);
    }

    /**
     * One analytics parameter for each mode of settings that names its item: the mode's name in
     * lower case followed by suffix, and the item's guid.
     */
    public Map<String, String> getGuidParams(Map<com.pf.ymk.model.BeautyMode, BeautyModeSettings> settings, String suffix) {
        Map<String, String> params = new java.util.HashMap<>();
        for (Map.Entry<com.pf.ymk.model.BeautyMode, BeautyModeSettings> entry : settings.entrySet()) {
            String itemGuid = entry.getValue() == null ? null : entry.getValue().itemGuid;
            if (itemGuid != null && !itemGuid.isEmpty()) {
                params.put(entry.getKey().name().toLowerCase(java.util.Locale.US) + suffix, itemGuid);
            }
        }
        return params;
    }

    /** Whether this state applies anything of mode: its settings, or a retouch value (a strength, the concealer, blemish removal, the lip plumper). */
    public boolean hasMode(com.pf.ymk.model.BeautyMode mode) {
        return getSettings(mode) != null || getStrength(mode) > 0
                || mode == com.pf.ymk.model.BeautyMode.CONCEALER && concealerParam != null && concealerParam.getIntensity() > 0
                || mode == com.pf.ymk.model.BeautyMode.BLEMISH_REMOVAL && Boolean.TRUE.equals(blemishRemovalSetting)
                || mode == com.pf.ymk.model.BeautyMode.LIP_PLUMPER && lipPlumperValue() > 0;
    }

    /** The settings of mode; null when this state applies nothing of it. */
    @androidx.annotation.Nullable
    public BeautyModeSettings getSettings(com.pf.ymk.model.BeautyMode mode) {
        return modeSettings.get(mode);
    }

    public void setSettings(com.pf.ymk.model.BeautyMode mode, @androidx.annotation.Nullable BeautyModeSettings settings) {
        if (settings == null) {
            modeSettings.remove(mode);
        } else {
            modeSettings.put(mode, settings);
        }
    }

    /** The settings of the beauty mode that the editor is on. */
    @androidx.annotation.Nullable
    public BeautyModeSettings getSettings() {
        return getSettings(com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentBeautyMode());
    }

    public void setSettings(@androidx.annotation.Nullable BeautyModeSettings settings) {
        setSettings(com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().getCurrentBeautyMode(), settings);
    }

    /** The eyebrow this state draws; null when it draws none. */
    @androidx.annotation.Nullable
    public EyebrowSetting getEyebrowSetting() {
        return eyebrowSetting;
    }

    public void setEyebrowSetting(@androidx.annotation.Nullable EyebrowSetting eyebrowSetting) {
        this.eyebrowSetting = eyebrowSetting;
    }

    /**
     * An eyebrow: the SKU, pattern and palette, the colours and their intensity, and its shape. A 2D
     * eyebrow carries only the shape intensity; a 3D one also the definition, arch, thickness,
     * position, oversized ratio, head and tail location and mirroring. -1000 marks a shape value that
     * is not set (the mode default is used), -1 an unset definition or shape intensity.
     */
    public static class EyebrowSetting {
        public static final int UNSET = -1000;

        private final String skuGuid;
        private final String patternGuid;
        private final String paletteGuid;
        private java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors;
        private float intensity;
        private final int shapeIntensity;
        private final boolean threeD;
        private final com.pf.ymk.model.YMKPrimitiveData.EyebrowMode eyebrowMode;
        private int definition = -1;
        private int arch = UNSET;
        private int thickness = UNSET;
        private int positionX = UNSET;
        private int positionY = UNSET;
        private int oversizedRatio = -1;
        private int headLocation = UNSET;
        private int tailLocation = UNSET;
        private boolean mirrorX;
        private boolean mirrorY;

        /** A 2D eyebrow. */
        public EyebrowSetting(String skuGuid, String patternGuid, String paletteGuid,
                @androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                float intensity, int shapeIntensity, com.pf.ymk.model.YMKPrimitiveData.EyebrowMode eyebrowMode) {
            this(skuGuid, patternGuid, paletteGuid, colors, intensity, shapeIntensity, false, eyebrowMode);
        }

        /** A 3D eyebrow; its shape intensity is its definition. */
        public EyebrowSetting(String skuGuid, String patternGuid, String paletteGuid,
                @androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                float intensity, int arch, int thickness, int positionX, int positionY, int definition,
                int oversizedRatio, int headLocation, int tailLocation, boolean mirrorX, boolean mirrorY,
                com.pf.ymk.model.YMKPrimitiveData.EyebrowMode eyebrowMode) {
            this(skuGuid, patternGuid, paletteGuid, colors, intensity, definition, true, eyebrowMode);
            this.definition = definition;
            this.arch = arch;
            this.thickness = thickness;
            this.positionX = positionX;
            this.positionY = positionY;
            this.oversizedRatio = oversizedRatio;
            this.headLocation = headLocation;
            this.tailLocation = tailLocation;
            this.mirrorX = mirrorX;
            this.mirrorY = mirrorY;
        }

        private EyebrowSetting(String skuGuid, String patternGuid, String paletteGuid,
                @androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                float intensity, int shapeIntensity, boolean threeD, com.pf.ymk.model.YMKPrimitiveData.EyebrowMode eyebrowMode) {
            this.skuGuid = skuGuid;
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.colors = colors == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(colors);
            this.intensity = intensity;
            this.shapeIntensity = shapeIntensity;
            this.threeD = threeD;
            this.eyebrowMode = eyebrowMode;
        }

        public EyebrowSetting(@androidx.annotation.NonNull EyebrowSetting other) {
            this(other.skuGuid, other.patternGuid, other.paletteGuid, other.colors, other.intensity,
                    other.shapeIntensity, other.threeD, other.eyebrowMode);
            definition = other.definition;
            arch = other.arch;
            thickness = other.thickness;
            positionX = other.positionX;
            positionY = other.positionY;
            oversizedRatio = other.oversizedRatio;
            headLocation = other.headLocation;
            tailLocation = other.tailLocation;
            mirrorX = other.mirrorX;
            mirrorY = other.mirrorY;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> getColors() {
            return colors;
        }

        public void setColors(@androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
            this.colors = colors == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(colors);
        }

        /** The colour intensity; -1 when unset. */
        public float getIntensity() {
            return intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        public int getShapeIntensity() {
            return shapeIntensity;
        }

        public boolean isThreeD() {
            return threeD;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public int getArch() {
            return arch;
        }

        public void setArch(int arch) {
            this.arch = arch;
        }

        public int getThickness() {
            return thickness;
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
        }

        public int getPositionX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public int getOversizedRatio() {
            return oversizedRatio;
        }

        public int getHeadLocation() {
            return headLocation;
        }

        public void setHeadLocation(int headLocation) {
            this.headLocation = headLocation;
        }

        public int getTailLocation() {
            return tailLocation;
        }

        public void setTailLocation(int tailLocation) {
            this.tailLocation = tailLocation;
        }

        public boolean isMirrorX() {
            return mirrorX;
        }

        public boolean isMirrorY() {
            return mirrorY;
        }
    }

    @androidx.annotation.Nullable
    private FoundationEditState foundationEditState;

    /** The foundation this state applies; null when it applies none. */
    @androidx.annotation.Nullable
    public FoundationEditState getFoundationEditState() {
        return foundationEditState;
    }

    public void setFoundationEditState(@androidx.annotation.Nullable FoundationEditState foundationEditState) {
        this.foundationEditState = foundationEditState;
    }

    /** A foundation: the settings of its SKU and how its intensity is chosen (by hand or by skin analysis). */
    public static class FoundationEditState extends BeautyModeSettings {
        private final String skuGuid;
        private com.pf.ymk.model.YMKPrimitiveData.FoundationIntensityMode intensityMode =
                com.pf.ymk.model.YMKPrimitiveData.FoundationIntensityMode.NORMAL;

        public FoundationEditState(String skuGuid) {
            super(skuGuid, "", "", null, null, 0f);
            this.skuGuid = skuGuid;
        }

        public FoundationEditState(@androidx.annotation.NonNull FoundationEditState other) {
            super(other);
            skuGuid = other.skuGuid;
            intensityMode = other.intensityMode;
        }

        /** The guid the state was made with (the same string, so that the none guid can be told by identity). */
        public String getSkuGuid() {
            return skuGuid;
        }

        public com.pf.ymk.model.YMKPrimitiveData.FoundationIntensityMode getIntensityMode() {
            return intensityMode;
        }

        public void setIntensityMode(com.pf.ymk.model.YMKPrimitiveData.FoundationIntensityMode intensityMode) {
            this.intensityMode = intensityMode;
        }
    }

    @androidx.annotation.Nullable
    private InitParams wigParams;

    /** The wig this state puts on; null when it puts none on. */
    @androidx.annotation.Nullable
    public InitParams getWigParams() {
        return wigParams;
    }

    public void setWigParams(@androidx.annotation.Nullable InitParams wigParams) {
        this.wigParams = wigParams;
    }

    /**
     * A wig: its SKU and pattern, the palette and colours, intensity, texture, its placement on the
     * face, whether it is mirrored and whether the user shaped it, and the engine's hair data mode.
     */
    /** An accessory the makeup puts on: the colour mask it is drawn in, and whether it can be picked and moved on the photo. */
    public static final class Option {
        @androidx.annotation.Nullable
        private final com.pf.ymk.model.YMKPrimitiveData.Mask mask;
        private final boolean selectable;

        public Option(@androidx.annotation.Nullable com.pf.ymk.model.YMKPrimitiveData.Mask mask, boolean selectable) {
            this.mask = mask;
            this.selectable = selectable;
        }

        @androidx.annotation.Nullable
        public com.pf.ymk.model.YMKPrimitiveData.Mask getMask() {
            return mask;
        }

        public boolean isSelectable() {
            return selectable;
        }
    }

    public static class InitParams {
        @androidx.annotation.Nullable
        private final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata;
        private final String patternGuid;
        private final String paletteGuid;
        private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors;
        private final float intensity;
        private String textureGuid;
        private final com.torletro.youcammakeup.jniproxy.UITransform transform;
        private final boolean reverse;
        private final boolean customized;
        private boolean active = true;
        private String hairDataMode = "";

        public InitParams(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata skuMetadata,
                String patternGuid, String paletteGuid,
                @androidx.annotation.Nullable java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                float intensity, String textureGuid, com.torletro.youcammakeup.jniproxy.UITransform transform,
                boolean reverse, boolean customized) {
            this.skuMetadata = skuMetadata;
            this.patternGuid = patternGuid == null ? "" : patternGuid;
            this.paletteGuid = paletteGuid == null ? "" : paletteGuid;
            this.colors = colors == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(colors);
            this.intensity = intensity;
            this.textureGuid = textureGuid == null ? "" : textureGuid;
            this.transform = transform;
            this.reverse = reverse;
            this.customized = customized;
        }

        public InitParams(@androidx.annotation.NonNull InitParams other) {
            this(other.skuMetadata, other.patternGuid, other.paletteGuid, other.colors, other.intensity,
                    other.textureGuid, other.transform, other.reverse, other.customized);
            active = other.active;
            hairDataMode = other.hairDataMode;
        }

        @androidx.annotation.Nullable
        public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata getSkuMetadata() {
            return skuMetadata;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public float getIntensity() {
            return intensity;
        }

        public void setTextureGuid(String textureGuid) {
            this.textureGuid = textureGuid == null ? "" : textureGuid;
        }

        public boolean isReverse() {
            return reverse;
        }

        public boolean isCustomized() {
            return customized;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /** Whether there is a wig to put on: a SKU and one of its patterns. */
        public boolean isReady() {
            return skuMetadata != null && !patternGuid.isEmpty();
        }

        public void setHairDataMode(String hairDataMode) {
            this.hairDataMode = hairDataMode;
        }
    }

    // The applied look's identity, and how the editor saves the state.

    @androidx.annotation.Nullable
    private dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.LookType lookType;
    @androidx.annotation.Nullable
    private String lookCategory;
    @androidx.annotation.Nullable
    private String lookName;
    @androidx.annotation.Nullable
    private String sourceId;
    @androidx.annotation.Nullable
    private android.os.Bundle lookExtras;
    @androidx.annotation.Nullable
    private Object faceSettings;
    private float intensity = -1f;
    private boolean global;
    private boolean saveToLook;
    private boolean customLook;
    @androidx.annotation.Nullable
    private Object liveSettings;
    @androidx.annotation.Nullable
    private Object pendingTemplate;
    @androidx.annotation.Nullable
    private Object pendingChange;

    private void copyEditorSettings(MakeupState other) {
        lookType = other.lookType;
        lookCategory = other.lookCategory;
        lookName = other.lookName;
        sourceId = other.sourceId;
        lookExtras = other.lookExtras == null ? null : new android.os.Bundle(other.lookExtras);
        faceSettings = other.faceSettings;
        intensity = other.intensity;
        global = other.global;
        saveToLook = other.saveToLook;
        customLook = other.customLook;
        liveSettings = other.liveSettings;
        pendingTemplate = other.pendingTemplate;
        pendingChange = other.pendingChange;
    }

    /** The state as a photo's makeup info (with no edit data of a photo). */
    public model.ImageMakeupInfo getMakeupInfo() {
        return new model.ImageMakeupInfo(this, null);
    }

    /** Whether the feature's panel shows a preview of the product it applies: the features saved with a look do. */
    public static boolean supportsPreview(com.pf.ymk.model.BeautyMode mode) {
        return mode.shouldBeSavedToLook();
    }

    @androidx.annotation.Nullable
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.LookType getLookType() {
        return lookType;
    }

    public void setLookType(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.LookType lookType) {
        this.lookType = lookType;
    }

    @androidx.annotation.Nullable
    public String getLookCategory() {
        return lookCategory;
    }

    public void setLookCategory(@androidx.annotation.Nullable String lookCategory) {
        this.lookCategory = lookCategory;
    }

    @androidx.annotation.Nullable
    public String getLookName() {
        return lookName;
    }

    public void setLookName(@androidx.annotation.Nullable String lookName) {
        this.lookName = lookName;
    }

    /** Where the applied look came from (a link's or a campaign's id); null when it came from the editor. */
    @androidx.annotation.Nullable
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(@androidx.annotation.Nullable String sourceId) {
        this.sourceId = sourceId;
    }

    /** The extras that the applied look brings; null when none. */
    @androidx.annotation.Nullable
    public android.os.Bundle getLookExtras() {
        return lookExtras;
    }

    public void setLookExtras(@androidx.annotation.Nullable android.os.Bundle lookExtras) {
        this.lookExtras = lookExtras;
    }

    /** The user's face settings that a look keeps when its intensity changes. */
    @androidx.annotation.Nullable
    public Object getFaceSettings() {
        return faceSettings;
    }

    public void setFaceSettings(@androidx.annotation.Nullable Object faceSettings) {
        this.faceSettings = faceSettings;
    }

    /** The look's intensity (0 to 100); -1 while the look's own is used. */
    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** Whether the state was saved from the whole photo (a global session) rather than a fine-tune. */
    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    /** Whether the state goes into a look that the user saves. */
    public boolean isSaveToLook() {
        return saveToLook;
    }

    public void setSaveToLook(boolean saveToLook) {
        this.saveToLook = saveToLook;
    }

    /** The live-camera settings of the applied look (its live effects); null when it has none. */
    @androidx.annotation.Nullable
    public Object getLiveSettings() {
        return liveSettings;
    }

    public void setLiveSettings(@androidx.annotation.Nullable Object liveSettings) {
        this.liveSettings = liveSettings;
    }

    /** Whether the look is one that the user made and saved. */
    public boolean isCustomLook() {
        return customLook;
    }

    public void setCustomLook(boolean customLook) {
        this.customLook = customLook;
    }

    /** The template that a panel is still to apply; null when none. */
    @androidx.annotation.Nullable
    public Object getPendingTemplate() {
        return pendingTemplate;
    }

    public void setPendingTemplate(@androidx.annotation.Nullable Object pendingTemplate) {
        this.pendingTemplate = pendingTemplate;
    }

    /** An edit that shows on the photo but is not saved as a step yet; null when none. */
    @androidx.annotation.Nullable
    public Object getPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(@androidx.annotation.Nullable Object pendingChange) {
        this.pendingChange = pendingChange;
    }

    @androidx.annotation.Nullable
    private Object photoInfo;
    private int faceIndex = -1;

    /**
     * Takes over another state: its makeup and retouch settings when settings is true, the look it
     * applies (guid, parameters, identity) when look is true. The photo this state is for stays.
     */
    public void copyFrom(MakeupState other, boolean settings, boolean look) {
        if (settings) {
            values.clear();
            values.putAll(other.values);
            modeSettings.clear();
            strengths.clear();
            copyModeSettings(other);
            copyBeautySettings(other);
        }
        if (look) {
            lookGuid = other.lookGuid;
            lookParameters = other.lookParameters;
            copyEditorSettings(other);
        }
    }

    /** Takes over the makeup and look of a step of the photo's session. */
    public void restore(com.torletro.youcammakeup.kernelctrl.status.SessionState step) {
        copyFrom(step.getMakeupState(), true, true);
    }

    /** The photo this state was made for (its image state); null when none is set. */
    @androidx.annotation.Nullable
    public Object getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(@androidx.annotation.Nullable Object photoInfo) {
        this.photoInfo = photoInfo;
    }

    /** The face of the photo that the state is drawn on; -1 before one is chosen. */
    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public String getLookId() {
        return getLookGuid();
    }

    /** The key under which a look's one-time notice is marked as shown: the look's guid ("" without a look). */
    public String getPreferenceKey() {
        return lookGuid == null ? "" : lookGuid;
    }

    /** The pattern of the feature the editor is on; "" when the state applies none of it. */
    public String getPatternGuid() {
        BeautyModeSettings settings = getSettings();
        return settings == null ? "" : settings.getPatternGuid();
    }

    /** Whether the state applies anything (makeup, retouch or a look). */
    public boolean isApplied() {
        return !isDefault() || !modeSettings.isEmpty() || !android.text.TextUtils.isEmpty(lookGuid);
    }

    public boolean hasLipArt() {
        return hasMode(com.pf.ymk.model.BeautyMode.LIP_ART);
    }

    public boolean isLipArt() {
        return hasLipArt();
    }

    /** Whether a colour effect is laid over the photo. */
    public boolean hasEffect() {
        return hasMode(com.pf.ymk.model.BeautyMode.COLOR_EFFECT);
    }

    @androidx.annotation.Nullable
    public BeautyModeSettings getEffectSetting() {
        return getSettings(com.pf.ymk.model.BeautyMode.COLOR_EFFECT);
    }

    /** The replaced background's settings; null when the background is the photo's own. */
    @androidx.annotation.Nullable
    public BeautyModeSettings getBackground() {
        return getSettings(com.pf.ymk.model.BeautyMode.BACKGROUND);
    }

    /** Whether the photo's background is replaced. */
    public boolean hasBackground() {
        return hasMode(com.pf.ymk.model.BeautyMode.BACKGROUND);
    }

    public boolean isBackgroundMode() {
        return hasBackground();
    }

    /** The background template of a photo of the user's own (rather than one of the app's backgrounds). */
    public static final String CUSTOM_BACKGROUND_GUID = "Background_custom_image";

    // The background edit.

    /** The background put behind the person, with the mask that cuts the person out; null for none. */
    @androidx.annotation.Nullable
    private DataEditCenter.BackgroundEdit backgroundEdit;

    @androidx.annotation.Nullable
    public DataEditCenter.BackgroundEdit getBackgroundEdit() {
        return backgroundEdit;
    }

    /**
     * Puts the background behind the person (null takes it away); the state's background setting
     * names it (its pattern is the background's guid).
     */
    public void setBackgroundEdit(@androidx.annotation.Nullable DataEditCenter.BackgroundEdit edit) {
        backgroundEdit = edit;
        setSettings(com.pf.ymk.model.BeautyMode.BACKGROUND, edit == null ? null
                : new BeautyModeSettings(edit.getBackgroundInfo().guid, edit.getBackgroundInfo().guid, "", null, null, 0f));
    }

    /**
     * Whether the person's mask was brushed: the background edit names a mask of its own rather
     * than the photo's automatic cutout (the photo's id followed by "_cutout.png").
     */
    public boolean isMaskModified() {
        String mask = backgroundEdit == null ? null : backgroundEdit.getMaskCacheName();
        return mask != null && !mask.isEmpty() && !mask.endsWith("_cutout.png");
    }

    /** Whether the replaced background is a photo of the user's own. */
    public boolean isBackgroundPhoto() {
        BeautyModeSettings settings = getSettings(com.pf.ymk.model.BeautyMode.BACKGROUND);
        return settings != null && CUSTOM_BACKGROUND_GUID.equals(settings.getPatternGuid());
    }

    /** Whether the background photo was picked in the photo pop-up (a photo of the user's own). */
    public boolean isBackgroundPopup() {
        return isBackgroundPhoto();
    }

    /** The hair dye the state applies (a disabled one when it applies none). */
    public HairDyeData getHairDyeData() {
        return new HairDyeData(getSettings(com.pf.ymk.model.BeautyMode.HAIR_DYE));
    }

    public HairDyeData getHairDyeSetting() {
        return getHairDyeData();
    }

    /** A hair dye: whether one is applied and how its colours lie on the hair (two colours as a pigment pair). */
    public static final class HairDyeData {
        @androidx.annotation.Nullable
        private final BeautyModeSettings settings;

        HairDyeData(@androidx.annotation.Nullable BeautyModeSettings settings) {
            this.settings = settings;
        }

        public boolean isEnabled() {
            return settings != null && !settings.getColors().isEmpty();
        }

        public com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType getPatternType() {
            return settings != null && settings.getColors().size() == 2
                    ? com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT
                    : com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType.FULL_COLORS;
        }
    }

    /** A downloaded template that a setting of the state was made from (a background's, for one). */
    public static final class Entry {
        private final templates.TemplateInfo template;

        public Entry(templates.TemplateInfo template) {
            this.template = template;
        }

        public templates.TemplateInfo getTemplate() {
            return template;
        }
    }

    /** A two-colour pattern's setting: its guid, colours and whether it is on. */
    public static final class PatternSetting {
        private final String guid;
        private final java.util.List<Integer> colors;
        private final boolean enabled;

        public PatternSetting(String guid, java.util.List<Integer> colors, boolean enabled) {
            this.guid = guid;
            this.colors = colors;
            this.enabled = enabled;
        }

        public String getGuid() {
            return guid;
        }

        public java.util.List<Integer> getColors() {
            return colors;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
    // The colour features' settings.
    @androidx.annotation.Nullable
    public BeautyModeSettings getEyelashSettings() {
        return getSettings(com.pf.ymk.model.BeautyMode.EYE_LASHES);
    }
    public void setEyelashSettings(@androidx.annotation.Nullable BeautyModeSettings settings) {
        setSettings(com.pf.ymk.model.BeautyMode.EYE_LASHES, settings);
    }
    @androidx.annotation.Nullable
    public BeautyModeSettings getLipstickSettings() {
        return getSettings(com.pf.ymk.model.BeautyMode.LIP_STICK);
    }
    public void setLipstickSettings(@androidx.annotation.Nullable BeautyModeSettings settings) {
        setSettings(com.pf.ymk.model.BeautyMode.LIP_STICK, settings);
    }
    @androidx.annotation.Nullable
    public BeautyModeSettings getLipArtSettings() {
        return getSettings(com.pf.ymk.model.BeautyMode.LIP_ART);
    }
    public void setLipArtSettings(@androidx.annotation.Nullable BeautyModeSettings settings) {
        setSettings(com.pf.ymk.model.BeautyMode.LIP_ART, settings);
    }

    /** The style of the lipstick worn; DEFAULT without one. */
    public com.pf.ymk.model.YMKPrimitiveData.LipstickStyle getLipStyle() {
        final BeautyModeSettings settings = getLipstickSettings();
        return settings == null || settings.getStyle() == null ? com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.DEFAULT : settings.getStyle();
    }
    // The lipstick colours the live colour picker edits.
    @androidx.annotation.Nullable
    private ColorState colorState;

    /** The lipstick colours the colour picker edits now; null until it edits any. */
    @androidx.annotation.Nullable
    public ColorState getColorState() {
        return colorState;
    }

    /** The lipstick colours a custom (colour picker) preview shows: the same as setColorState. */
    public void setCustomPreview(@androidx.annotation.Nullable BeautyModeSettings preview) {
        setColorState(preview);
    }

    public void setColorState(@androidx.annotation.Nullable BeautyModeSettings state) {
        colorState = state == null || state instanceof ColorState ? (ColorState) state : new ColorState(state);
    }

    // The live eyebrow's settings with its shape.
    @androidx.annotation.Nullable
    private MakeupSettings eyebrowSettings;

    /** The settings the state applies: its colour state's (the colour picker's); null without one. */
    @androidx.annotation.Nullable
    public ColorState getApplySetting() {
        return colorState;
    }

    /** The eyebrow's settings with its shape; null when the state has none. */
    @androidx.annotation.Nullable
    public MakeupSettings getEyebrowSettings() {
        return eyebrowSettings;
    }

    public void setEyebrowSettings(@androidx.annotation.Nullable MakeupSettings settings) {
        eyebrowSettings = settings;
    }

    /**
     * An eyebrow's settings with its shape: curvature (arch), thickness, definition (the pattern's
     * own as the base one), position, head and tail location. A shape the user changed is
     * customized.
     */
    public static class MakeupSettings extends BeautyModeSettings {
        private int curvature = EyebrowSetting.UNSET;
        private int thickness = EyebrowSetting.UNSET;
        private int definition = -1;
        private int baseDefinition = -1;
        private int positionX = EyebrowSetting.UNSET;
        private int positionY = EyebrowSetting.UNSET;
        private int headLocation = EyebrowSetting.UNSET;
        private int tailLocation = EyebrowSetting.UNSET;
        private int oversizedRatio;
        private boolean customized;

        public MakeupSettings() {
        }

        public MakeupSettings(@androidx.annotation.NonNull BeautyModeSettings settings) {
            super(settings);
        }

        /** Whether the eyebrow wears an effect: a pattern or a palette is chosen. */
        public boolean hasEffect() {
            return !android.text.TextUtils.isEmpty(getPatternGuid()) || !android.text.TextUtils.isEmpty(getPaletteGuid());
        }

        /** The palette worn; null when none is. */
        @androidx.annotation.Nullable
        public String getPalette() {
            return android.text.TextUtils.isEmpty(getPaletteGuid()) ? null : getPaletteGuid();
        }

        /** Whether the user changed the shape (rather than wearing the pattern's own). */
        public boolean isCustomized() {
            return customized;
        }

        public int getCurvature() {
            return curvature;
        }

        public void setCurvature(int curvature) {
            this.curvature = curvature;
            customized = true;
        }

        public int getThickness() {
            return thickness;
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
            customized = true;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
            customized = true;
        }

        /** The pattern's own definition. */
        public int getBaseDefinition() {
            return baseDefinition;
        }

        public void setBaseDefinition(int baseDefinition) {
            this.baseDefinition = baseDefinition;
        }

        public int getPositionX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public int getHeadLocation() {
            return headLocation;
        }

        public void setHeadLocation(int headLocation) {
            this.headLocation = headLocation;
            customized = true;
        }

        public int getTailLocation() {
            return tailLocation;
        }

        public void setTailLocation(int tailLocation) {
            this.tailLocation = tailLocation;
            customized = true;
        }

        public int getOversizedRatio() {
            return oversizedRatio;
        }
    }

    /** The rectangle of the photo that the colour picker took a colour from. */
    public static final class PickerRect {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public PickerRect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * A colour feature's settings as the colour picker edits them: for a lipstick, what the picker
     * took (the colour picked and where); for a hair dye, its palettes (one a colour), the ombre's
     * range and line offset, its pattern type and the shine of each colour and of the hair.
     */
    public static class ColorState extends BeautyModeSettings {
        private int pickedColor;
        private PickerRect pickerRect = new PickerRect(0, 0, 0, 0);
        private java.util.List<String> paletteGuids = new java.util.ArrayList<>();
        private float ombreRange;
        private float ombreLineOffset;
        private com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType patternType = com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType.FULL_COLORS;
        private java.util.List<Integer> shineIntensities = new java.util.ArrayList<>();
        private java.util.List<Integer> hairShineIntensities = new java.util.ArrayList<>();
        private int hairShineIntensity;

        public ColorState() {
        }

        public ColorState(@androidx.annotation.NonNull BeautyModeSettings settings) {
            super(settings);
        }

        /** A hair dye's settings with the shine of the hair. */
        public ColorState(@androidx.annotation.NonNull BeautyModeSettings settings, int hairShineIntensity) {
            super(settings);
            this.hairShineIntensity = hairShineIntensity;
        }

        public java.util.List<String> getPaletteGuids() {
            return paletteGuids;
        }

        public void setPaletteGuids(@androidx.annotation.NonNull java.util.List<String> paletteGuids) {
            this.paletteGuids = new java.util.ArrayList<>(paletteGuids);
        }

        public float getOmbreRange() {
            return ombreRange;
        }

        public void setOmbreRange(float ombreRange) {
            this.ombreRange = ombreRange;
        }

        public float getOmbreLineOffset() {
            return ombreLineOffset;
        }

        public void setOmbreLineOffset(float ombreLineOffset) {
            this.ombreLineOffset = ombreLineOffset;
        }

        public com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType getPatternType() {
            return patternType;
        }

        public void setPatternType(@androidx.annotation.NonNull com.pf.ymk.model.YMKPrimitiveData.HairDyePatternType patternType) {
            this.patternType = patternType;
        }

        public java.util.List<Integer> getShineIntensities() {
            return shineIntensities;
        }

        public void setShineIntensities(@androidx.annotation.NonNull java.util.List<Integer> shineIntensities) {
            this.shineIntensities = new java.util.ArrayList<>(shineIntensities);
        }

        public java.util.List<Integer> getHairShineIntensities() {
            return hairShineIntensities;
        }

        public void setHairShineIntensities(@androidx.annotation.NonNull java.util.List<Integer> hairShineIntensities) {
            this.hairShineIntensities = new java.util.ArrayList<>(hairShineIntensities);
        }

        /** Whether one shine is laid over all the colours (every colour has the same shine). */
        public boolean isGlobalShine() {
            return new java.util.HashSet<>(shineIntensities).size() <= 1;
        }

        /** What the picker takes for a rectangle of the photo (its centre and the width it was measured at); no colour picked yet. */
        public static u7.PatternColorRecord.ColorInfo createColorInfo(int left, int top, int right, int bottom,
                                                                     int centerX, int centerY, int rawWidth) {
            return new u7.PatternColorRecord.ColorInfo(left, top, right, bottom, centerX, centerY, rawWidth, 0);
        }

        public void setPickedColor(int pickedColor) {
            this.pickedColor = pickedColor;
        }

        public void setPickerRect(@androidx.annotation.NonNull PickerRect pickerRect) {
            this.pickerRect = pickerRect;
        }

        /** What the picker took, as it is stored. */
        public u7.PatternColorRecord.ColorInfo getColorInfo() {
            return new u7.PatternColorRecord.ColorInfo(pickerRect.left, pickerRect.top, pickerRect.right, pickerRect.bottom,
                    (pickerRect.left + pickerRect.right) / 2, (pickerRect.top + pickerRect.bottom) / 2,
                    pickerRect.right - pickerRect.left, pickedColor);
        }
    }

    @androidx.annotation.Nullable
    public BeautyModeSettings getEyeColorSettings() {
        return getSettings(com.pf.ymk.model.BeautyMode.EYE_CONTACT);
    }
    public void setEyeColorSettings(@androidx.annotation.Nullable BeautyModeSettings settings) {
        setSettings(com.pf.ymk.model.BeautyMode.EYE_CONTACT, settings);
    }
    /** A lipstick's tone: its hue, saturation, brightness and contrast shift (all 0 for none). */
    public static final class Tone {
        public static final Tone NONE = new Tone(0, 0, 0, 0);
        public final int hue;
        public final int saturation;
        public final int brightness;
        public final int contrast;
        public Tone(int hue, int saturation, int brightness, int contrast) {
            this.hue = hue;
            this.saturation = saturation;
            this.brightness = brightness;
            this.contrast = contrast;
        }
        @Override
        public boolean equals(Object o) {
            return o instanceof Tone && ((Tone) o).hue == hue && ((Tone) o).saturation == saturation
                    && ((Tone) o).brightness == brightness && ((Tone) o).contrast == contrast;
        }
        @Override
        public int hashCode() {
            return java.util.Objects.hash(hue, saturation, brightness, contrast);
        }
    }
    /** What lip art is drawn with besides its colours: the art's pattern. */
    public static final class Tag {
        private String patternGuid = "";
        public void setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
        }
    }
    /** Lip art: lipstick settings (colours, intensity, finish) laid under the art pattern of its tag. */
    public static final class Commit extends BeautyModeSettings {
        private final String artPatternGuid;
        private final com.pf.ymk.model.YMKPrimitiveData.Pattern artPattern;
        public Commit(BeautyModeSettings settings, Tag tag, com.pf.ymk.model.YMKPrimitiveData.Pattern artPattern) {
            super(settings);
            this.artPatternGuid = tag.patternGuid;
            this.artPattern = artPattern;
        }
        private Commit(Commit other) {
            super(other);
            artPatternGuid = other.artPatternGuid;
            artPattern = other.artPattern;
        }
        @Override
        BeautyModeSettings copy() {
            return new Commit(this);
        }
    }
    // The live eye shadow's state, as its colour picker edits it.

    @androidx.annotation.Nullable
    private ModeState eyeShadowState;

    /** The eye shadow's state with the colours that the picker last gave it; null until set. */
    @androidx.annotation.Nullable
    public ModeState getEyeShadowState() {
        return eyeShadowState;
    }

    public void setEyeShadowState(@androidx.annotation.Nullable ModeState eyeShadowState) {
        this.eyeShadowState = eyeShadowState;
    }

    /**
     * The settings of a feature drawn in several colours (the eye shadow), with one item for each
     * colour drawn: the pattern and palette are the first item's, the colours each item's colour.
     */
    public static final class ModeState extends BeautyModeSettings {
        private java.util.List<ModeItem> items;

        public ModeState(@androidx.annotation.NonNull BeautyModeSettings setting, @androidx.annotation.NonNull java.util.List<? extends ModeItem> items) {
            super(setting);
            setItems(new java.util.ArrayList<ModeItem>(items));
        }

        public java.util.List<ModeItem> getItems() {
            return items;
        }

        public void setItems(@androidx.annotation.NonNull java.util.List<ModeItem> items) {
            this.items = items;
            if (!items.isEmpty()) {
                setPatternGuid(items.get(0).getPatternGuid());
                setPaletteGuid(items.get(0).getPaletteGuid());
            }
            final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors = new java.util.ArrayList<>();
            for (ModeItem item : items) {
                colors.add(item.getColors().get(item.getColorIndex()));
            }
            setColors(colors);
        }

        @Override
        BeautyModeSettings copy() {
            return new ModeState(this, items);
        }

        /**
         * One colour drawn: its pattern and palette, the colour's index in the palette's colours,
         * its place among the colours drawn, and the palette's colours.
         */
        public static class ModeItem {
            private final String patternGuid;
            private final String paletteGuid;
            private final int colorIndex;
            private final int position;
            private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors;

            public ModeItem(String patternGuid, String paletteGuid, int colorIndex, int position,
                            @androidx.annotation.NonNull java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors) {
                this.patternGuid = patternGuid;
                this.paletteGuid = paletteGuid;
                this.colorIndex = colorIndex;
                this.position = position;
                this.colors = colors;
            }

            public String getPatternGuid() {
                return patternGuid;
            }

            public String getPaletteGuid() {
                return paletteGuid;
            }

            /** The index of the item's colour in getColors(). */
            public int getColorIndex() {
                return colorIndex;
            }

            /** The item's place among the colours drawn. */
            public int getPosition() {
                return position;
            }

            /** The palette's colours. */
            public java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> getColors() {
                return colors;
            }
        }
    }
}
