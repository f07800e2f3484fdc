package palette;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The live eye colour panel's colours of each palette and pattern pair before the colour picker
 * changed them. Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class PaletteStore extends ColorStore<PaletteStore.Entry> {
    private static final PaletteStore INSTANCE = new PaletteStore();

    private PaletteStore() {
    }

    public static PaletteStore getInstance() {
        return INSTANCE;
    }

    /** The palette's first saved entry, whatever its pattern, or null. */
    public Entry getEntry(String paletteGuid) {
        return first(paletteGuid);
    }

    public void save(Entry entry) {
        put(entry);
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
