/*
 * Template constants: the locales that template names are given in, in the order that the
 * localized-name readers rely on (their names are the JSON keys).
 */
package com.pf.ymk.template;

public final class TemplateConsts {
    private TemplateConsts() {
    }

    public enum LocaleEnum {
        enu, cht, chs, jpn, kor, deu, esp, fra, ita, plk, ptb, ptg, prt, rus, nld, idn, mys, tha, tur, fas
    }

    /** Where on the face a pattern is drawn; each is one bit, so a pattern may cover several. */
    public enum PatternPosition {
        CONTOUR(1),
        HIGHLIGHT(1 << 1);

        private final int value;

        PatternPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The value of a pattern that covers all the given positions. */
        public static int combine(PatternPosition... positions) {
            int value = 0;
            for (PatternPosition position : positions) {
                value |= position.value;
            }
            return value;
        }
    }

    /** Puts a pattern's areas on colours: colour offset + i takes the area indexes[i] (setValue). */
    public static final class Applier {
        private Applier() {
        }

        public static void apply(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                 java.util.List<Integer> indexes, int offset) {
            for (int i = 0; i < indexes.size() && offset + i < colors.size(); i++) {
                colors.get(offset + i).setValue(indexes.get(i));
            }
        }
    }

    /** Puts stored colours over a list: colour offset + i takes the colour and intensity of stored[i]. */
    public static final class ColorMerger {
        private ColorMerger() {
        }

        public static void mergeInto(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                     java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> stored, int offset) {
            for (int i = 0; i < stored.size() && offset + i < colors.size(); i++) {
                colors.get(offset + i).setColor(stored.get(i).getColor());
                colors.get(offset + i).setIntensity(stored.get(i).getIntensity());
            }
        }
    }

    /** The template version that a version string (such as "62.0") names. */
    public static float toVersion(String version) {
        return Float.parseFloat(version);
    }

    /** The offsets a hair dye's ombre line may take (tenths from the roots to the tips). */
    public static final java.util.Set<Float> OMBRE_LINE_OFFSETS = java.util.Collections.unmodifiableSet(new java.util.HashSet<>(
            java.util.Arrays.asList(0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f)));

    /** A template's colour intensities. */
    public static final class Intensity {
        private Intensity() {
        }

        /**
         * Lays the intensities on the colours in order, from the colour at offset on; colours past
         * the intensities (or intensities past the colours) are left as they are.
         */
        public static void apply(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                 java.util.List<Integer> intensities, int offset) {
            for (int i = 0; i < intensities.size() && offset + i < colors.size(); i++) {
                colors.get(offset + i).setIntensity(intensities.get(i));
            }
        }
    }

    /** One intensity laid on every colour of a list. */
    public static final class Intensities {
        private Intensities() {
        }

        /** Each colour takes the intensity; the default one when the intensity is -1 (none stored). */
        public static void apply(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                 int intensity, int defaultIntensity) {
            applyDefault(colors, intensity == -1 ? defaultIntensity : intensity);
        }

        /** Each colour takes the default intensity. */
        public static void applyDefault(java.util.List<? extends com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors,
                                        int defaultIntensity) {
            for (com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet color : colors) {
                color.setIntensity(defaultIntensity);
            }
        }
    }
}
