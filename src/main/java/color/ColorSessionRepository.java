package color;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

import colorbackup.ColorStore;

/**
 * The live blush panel's colours of each palette and pattern pair before the colour picker changed
 * them; a palette's sessions are written and dropped once the change is kept, and the pattern whose
 * picked colours were applied last is remembered for each palette. Kept in memory for the life of
 * the app (colorbackup.ColorStore).
 */
public final class ColorSessionRepository extends ColorStore<ColorSessionRepository.ColorSession> {
    private static final ColorSessionRepository INSTANCE = new ColorSessionRepository();

    private final java.util.Map<String, String> selections = new java.util.HashMap<>();

    private ColorSessionRepository() {
    }

    public static ColorSessionRepository getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid) {
        ColorSession session = find(paletteGuid, patternGuid);
        return session == null ? null : session.getColors();
    }

    /** The palette's first saved session, whatever its pattern, or null. */
    public ColorSession findByPalette(String paletteGuid) {
        return first(paletteGuid);
    }

    /** Every saved session of the palette. */
    public List<ColorSession> getSession(String paletteGuid) {
        return all(paletteGuid);
    }

    public void save(ColorSession session) {
        put(session);
    }

    /** Remembers the pattern whose picked colours were applied last for the palette. */
    public synchronized void updateSelection(String paletteGuid, String patternGuid) {
        selections.put(paletteGuid, patternGuid);
    }

    /** Drops the palette's sessions and its remembered pattern. */
    public synchronized void remove(String paletteGuid) {
        removeAll(paletteGuid);
        selections.remove(paletteGuid);
    }

    /** One palette and pattern pair's colours before the picker changed them. */
    public static final class ColorSession extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private ColorSession(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, ColorSession, Builder> {
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public ColorSession build() {
                return new ColorSession(this);
            }
        }
    }
}
