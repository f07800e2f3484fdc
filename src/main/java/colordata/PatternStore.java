package colordata;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The eye colour panel's colours of each palette and pattern pair before the colour picker changed them.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class PatternStore extends ColorStore<PatternStore.Update> {
    private static final PatternStore INSTANCE = new PatternStore();

    private PatternStore() {
    }

    public static PatternStore getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the pair; null without them. */
    public java.util.List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid) {
        Update entry = find(paletteGuid, patternGuid);
        return entry == null ? null : entry.getColors();
    }

    public void save(Update update) {
        put(update);
    }

    /** One palette and pattern pair's colours before the picker changed them. */
    public static final class Update extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private Update(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, Update, Builder> {
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public Update build() {
                return new Update(this);
            }
        }
    }
}
