package colors;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The eyeliner panel's colours of each palette and pattern pair before the colour picker changed them; the entries of a palette are written and dropped once the change is saved, and the pairs whose picked colours were applied are remembered.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class CustomColorStore extends ColorStore<CustomColorStore.ColorData> {
    private static final CustomColorStore INSTANCE = new CustomColorStore();

    private CustomColorStore() {
    }

    public static CustomColorStore getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public java.util.List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid) {
        ColorData entry = find(paletteGuid, patternGuid);
        return entry == null ? null : entry.getColors();
    }

    private final java.util.Set<String> applied = new java.util.HashSet<>();

    /** The palette's first saved entry, whatever its pattern, or null. */
    public ColorData get(String paletteGuid) {
        return first(paletteGuid);
    }

    /** Every saved entry of the palette. */
    public java.util.List<ColorData> getAll(String paletteGuid) {
        return all(paletteGuid);
    }

    /** Drops the palette's entries and what was applied for it. */
    public synchronized void remove(String paletteGuid) {
        removeAll(paletteGuid);
        applied.removeIf(key -> key.startsWith(paletteGuid + "\n"));
    }

    /** Remembers that the pair's picked colours were applied. */
    public synchronized void markApplied(String paletteGuid, String patternGuid) {
        applied.add(paletteGuid + "\n" + patternGuid);
    }

    /** One palette and pattern pair's colours before the picker changed them. */
    public static final class ColorData extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private ColorData(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, ColorData, Builder> {
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public ColorData build() {
                return new ColorData(this);
            }
        }
    }
}
