package color;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import colorbackup.ColorStore;

/**
 * The live eyelash panel's colours of each colour (palette) id and SKU (pattern) id before the
 * colour picker changed them. Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class ColorCache extends ColorStore<ColorCache.CachedColors> {
    private static final ColorCache INSTANCE = new ColorCache();

    private ColorCache() {
    }

    public static ColorCache getInstance() {
        return INSTANCE;
    }

    /** The colour id's first saved colours, whatever the SKU, or null. */
    public CachedColors get(String colorId) {
        return first(colorId);
    }

    /** The colours saved for the pair; null without them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String colorId, String skuId) {
        CachedColors colors = find(colorId, skuId);
        return colors == null ? null : colors.getColors();
    }

    /** One colour id and SKU id's colours before the picker changed them. */
    public static final class CachedColors extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private CachedColors(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, CachedColors, Builder> {
            public Builder setMode(BeautyMode mode) {
                return setBeautyMode(mode);
            }

            public Builder setColorId(String colorId) {
                return setPaletteGuid(colorId);
            }

            public Builder setSkuId(String skuId) {
                return setPatternGuid(skuId);
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public CachedColors build() {
                return new CachedColors(this);
            }
        }
    }
}
