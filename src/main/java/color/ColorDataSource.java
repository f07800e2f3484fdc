/*
 * The colour that a SKU's palette gives one makeup finish: the palette's first stored colour with
 * the finish (pattern) it is drawn with. EMPTY stands for no colour: a palette with none, or a
 * lookup that failed.
 */
package color;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

public class ColorDataSource {
    /** No colour; compared by reference. */
    public static final ColorData EMPTY = new ColorData("", "", 0);

    /**
     * One pattern that a palette's colours are drawn with, as the palette records it: the pattern,
     * the palette and its colours' intensities ("80,60": one a colour, in order).
     */
    private final String patternGuid;
    private final String paletteGuid;
    private final String intensities;

    public ColorDataSource(@NonNull String patternGuid, @NonNull String paletteGuid, @NonNull String intensities) {
        this.patternGuid = patternGuid;
        this.paletteGuid = paletteGuid;
        this.intensities = intensities;
    }

    public String getPatternGuid() {
        return patternGuid;
    }

    public String getPaletteGuid() {
        return paletteGuid;
    }

    public String getIntensities() {
        return intensities;
    }

    /** The first colour of a palette's colours drawn with the finish patternGuid; EMPTY for none. */
    @NonNull
    public static ColorData of(@NonNull String patternGuid, @NonNull String paletteGuid,
                               @NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        return colors.isEmpty() ? EMPTY : new ColorData(patternGuid, paletteGuid, colors.get(0).getColor());
    }

    /** One colour of a palette, with the finish it is drawn with. */
    public static final class ColorData {
        private final String patternGuid;
        private final String paletteGuid;
        private final int color;

        public ColorData(@NonNull String patternGuid, @NonNull String paletteGuid, int color) {
            this(patternGuid, paletteGuid, color, 0, 0, 0, 0);
        }

        /** A colour with the finish it is laid with: gloss, shimmer intensity, granularity and density. */
        public ColorData(@NonNull String patternGuid, @NonNull String paletteGuid, int color,
                         int gloss, int shimmerIntensity, int granularity, int density) {
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.color = color;
            this.gloss = gloss;
            this.shimmerIntensity = shimmerIntensity;
            this.granularity = granularity;
            this.density = density;
        }

        private final int gloss;
        private final int shimmerIntensity;
        private final int granularity;
        private final int density;

        public int getGloss() {
            return gloss;
        }

        public int getShimmerIntensity() {
            return shimmerIntensity;
        }

        public int getGranularity() {
            return granularity;
        }

        public int getDensity() {
            return density;
        }

        /** How a lipstick's colours are laid, and its tone (hue, saturation, brightness, contrast shift). */
        private YMKPrimitiveData.LipstickStyle style = YMKPrimitiveData.LipstickStyle.DEFAULT;
        private int toneHue;
        private int toneSaturation;
        private int toneBrightness;
        private int toneContrast;

        /** This colour data laid in the style with the tone. */
        public ColorData withLook(@NonNull YMKPrimitiveData.LipstickStyle style, int hue, int saturation, int brightness, int contrast) {
            final ColorData data = new ColorData(patternGuid, paletteGuid, color, gloss, shimmerIntensity, granularity, density);
            data.style = style;
            data.toneHue = hue;
            data.toneSaturation = saturation;
            data.toneBrightness = brightness;
            data.toneContrast = contrast;
            return data;
        }

        public YMKPrimitiveData.LipstickStyle getStyle() {
            return style;
        }

        public int getToneHue() {
            return toneHue;
        }

        public int getToneSaturation() {
            return toneSaturation;
        }

        public int getToneBrightness() {
            return toneBrightness;
        }

        public int getToneContrast() {
            return toneContrast;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        /** The colour as ARGB. */
        public int getColor() {
            return color;
        }

        /**
         * Which part of the hair a hair dye's ombre colours (a ColoringSection key); "" for a colour
         * that names none, as a palette's stored colours do.
         */
        public String getColoringSection() {
            return "";
        }

        /** The length of a hair dye's ombre, as a number; "-1" (the engine's own) for a palette's stored colours. */
        public String getOmbreLength() {
            return "-1";
        }

        /** Where a hair dye's ombre line sits, as a number; "-1" (the engine's own) for a palette's stored colours. */
        public String getOmbreLineOffset() {
            return "-1";
        }

        // A brow's shape, as the live eyebrow panel keeps it.

        /** The brow shape's values by key (browdefinition, browcurvature, ...); empty for colour data. */
        private final java.util.Map<String, String> shape = new java.util.HashMap<>();
        /** Whether the shape is the pattern's own (not changed by the user). */
        private boolean patternShape;

        /** A brow's shape, its values given by key; patternShape: the pattern's own shape. */
        public ColorData(@NonNull params.ParamMap shape, boolean patternShape) {
            this("", "", 0);
            for (String key : shape.keySet()) {
                this.shape.put(key, shape.get(key));
            }
            this.patternShape = patternShape;
        }

        private int shapeValue(String key, int unset) {
            final String value = shape.get(key);
            return value == null || value.isEmpty() ? unset : Integer.parseInt(value);
        }

        /** The brow's definition; -1 when unset. */
        public int getDefinition() {
            return shapeValue("browdefinition", -1);
        }

        /** The brow's curvature (arch); -1000 when unset, as the other shape values. */
        public int getCurvature() {
            return shapeValue("browcurvature", -1000);
        }

        public int getThickness() {
            return shapeValue("browthickness", -1000);
        }

        public int getPositionX() {
            return shapeValue("browpositionx", -1000);
        }

        public int getPositionY() {
            return shapeValue("browpositiony", -1000);
        }

        public int getHeadLocation() {
            return shapeValue("browheadlocation", -1000);
        }

        public int getTailLocation() {
            return shapeValue("browtaillocation", -1000);
        }
    }

    /** No colour: the same as {@link #EMPTY}, compared by reference. */
    public static final ColorData NO_COLOR = EMPTY;
}
