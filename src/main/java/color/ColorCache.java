package color;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import colorbackup.ColorStore;

/**
 * The live eyelash panel's colours of each palette (colour) and SKU pair before the colour picker
 * changed them. Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class ColorCache extends ColorStore<ColorCache.CachedColors> {
    private static final ColorCache INSTANCE = new ColorCache();

    private ColorCache() {
    }

    public static ColorCache getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String colorId, String skuId) {
        final CachedColors cached = find(colorId, skuId);
        return cached == null ? null : cached.getColors();
    }

    /** The colour's first saved entry, whatever its SKU, or null. */
    public CachedColors get(String colorId) {
        return first(colorId);
    }

    /** One colour and SKU pair's colours before the picker changed them. */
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
