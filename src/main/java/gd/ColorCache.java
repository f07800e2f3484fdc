package gd;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;
import u7.PatternColorRecord;

/**
 * The live lip panel's colours of each palette and pattern pair as they were before the colour
 * picker changed them, with what the picker took for the pair. Kept in memory for the life of the
 * app (colorbackup.ColorStore).
 */
public final class ColorCache extends ColorStore<ColorCache.Entry> {
    private static final ColorCache INSTANCE = new ColorCache();

    private ColorCache() {
    }

    public static ColorCache getInstance() {
        return INSTANCE;
    }

    /** The palette's first entry, whatever its pattern, or null. */
    public Entry get(String paletteGuid) {
        return first(paletteGuid);
    }

    /** Puts the entry under the given pair. */
    public void put(String paletteGuid, String patternGuid, Entry entry) {
        store(paletteGuid, patternGuid, entry);
    }

    /** One pair's colours before the picker changed them, and what the picker took for it. */
    public static final class Entry extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private final PatternColorRecord.ColorInfo colorInfo;

        private Entry(Builder builder) {
            super(builder);
            colorInfo = builder.colorInfo;
        }

        public PatternColorRecord.ColorInfo getColorInfo() {
            return colorInfo;
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, Entry, Builder> {
            private PatternColorRecord.ColorInfo colorInfo = PatternColorRecord.ColorInfo.NONE;

            public Builder mode(BeautyMode mode) {
                return setBeautyMode(mode);
            }

            public Builder paletteGuid(String paletteGuid) {
                return setPaletteGuid(paletteGuid);
            }

            public Builder patternGuid(String patternGuid) {
                return setPatternGuid(patternGuid);
            }

            public Builder colors(java.util.List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
                return setColors(colors);
            }

            public Builder colorInfo(PatternColorRecord.ColorInfo colorInfo) {
                this.colorInfo = colorInfo;
                return this;
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public Entry build() {
                return new Entry(this);
            }
        }
    }
}
