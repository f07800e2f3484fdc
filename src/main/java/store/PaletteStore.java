package store;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import colorbackup.ColorStore;

/**
 * The live eye shadow panel's colours of each palette (with its sub-palette) and pattern before the
 * colour picker changed them; a palette's entries are written and dropped once the change is kept.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class PaletteStore extends ColorStore<PaletteStore.Entry> {
    private static final PaletteStore INSTANCE = new PaletteStore();

    private PaletteStore() {
    }

    public static PaletteStore getInstance() {
        return INSTANCE;
    }

    /** A palette with its sub-palette, as one key. */
    private static String key(String paletteGuid, String subGuid) {
        return paletteGuid + "\n" + subGuid;
    }

    public boolean contains(String paletteGuid, String patternGuid, String subGuid) {
        return contains(key(paletteGuid, subGuid), patternGuid);
    }

    /** The palette's first saved entry, whatever its pattern, or null. */
    public Entry getEntry(String paletteGuid, String subGuid) {
        return first(key(paletteGuid, subGuid));
    }

    /** The colours saved for the palette and pattern; null without them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid, String subGuid) {
        Entry entry = find(key(paletteGuid, subGuid), patternGuid);
        return entry == null ? null : entry.getColors();
    }

    /** Every saved entry of the palette. */
    public List<Entry> getEntries(String paletteGuid, String subGuid) {
        return all(key(paletteGuid, subGuid));
    }

    @Override
    public void put(Entry entry) {
        store(key(entry.getPaletteGuid(), entry.getSubGuid()), entry.getPatternGuid(), entry);
    }

    /** Drops the palette and pattern's entry. */
    public void clearEntry(String paletteGuid, String patternGuid, String subGuid) {
        removeEntry(key(paletteGuid, subGuid), patternGuid);
    }

    /** Drops every entry of the palette. */
    public void removeEntries(String paletteGuid, String subGuid) {
        removeAll(key(paletteGuid, subGuid));
    }

    /** One palette and pattern's colours before the picker changed them. */
    public static final class Entry extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private final String subGuid;

        private Entry(Builder builder) {
            super(builder);
            subGuid = builder.subGuid;
        }

        public String getSubGuid() {
            return subGuid;
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, Entry, Builder> {
            private String subGuid;

            public Builder setSubGuid(String subGuid) {
                this.subGuid = subGuid;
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
