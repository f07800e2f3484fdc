package customcolor;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The blush panel's colours of each palette and pattern pair before the colour picker changed them; the entries of a palette wait (pending) until the change is kept and written, and the last pair whose picked colours were applied is remembered.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class CustomColorStore extends ColorStore<CustomColorStore.Entry> {
    private static final CustomColorStore INSTANCE = new CustomColorStore();

    private CustomColorStore() {
    }

    public static CustomColorStore getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public java.util.List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid) {
        Entry entry = find(paletteGuid, patternGuid);
        return entry == null ? null : entry.getColors();
    }

    private String lastPaletteGuid;
    private String lastPatternGuid;

    /** The palette's first saved entry, whatever its pattern, or null. */
    public Entry get(String paletteGuid) {
        return first(paletteGuid);
    }

    /** The palette's entries that are not written yet. */
    public java.util.List<Entry> getPending(String paletteGuid) {
        return all(paletteGuid);
    }

    /** The palette's entries are written: they are dropped. */
    public void clearPending(String paletteGuid) {
        removeAll(paletteGuid);
    }

    /** Remembers the pair whose picked colours were applied last. */
    public synchronized void setLastApplied(String paletteGuid, String patternGuid) {
        lastPaletteGuid = paletteGuid;
        lastPatternGuid = patternGuid;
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
