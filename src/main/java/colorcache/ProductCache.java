package colorcache;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The eyelash panel's colours of each palette and pattern pair before the colour picker changed them.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class ProductCache extends ColorStore<ProductCache.Entry> {
    private static final ProductCache INSTANCE = new ProductCache();

    private ProductCache() {
    }

    public static ProductCache getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public java.util.List<YMKPrimitiveData.EyebrowDataSet> get(String paletteGuid, String patternGuid) {
        Entry entry = find(paletteGuid, patternGuid);
        return entry == null ? null : entry.getColors();
    }

    /** One palette and pattern pair's colours before the picker changed them. */
    public static final class Entry extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private Entry(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, Entry, Builder> {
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
