package colordata;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;

/**
 * The foundation panel's colours of each palette and primitive type before the colour picker changed them (the type takes the place of a pattern).
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class ColorDataManager extends ColorStore<ColorDataManager.ColorDataRequest> {
    private static final ColorDataManager INSTANCE = new ColorDataManager();

    private ColorDataManager() {
    }

    public static ColorDataManager getInstance() {
        return INSTANCE;
    }

    /** The colours saved for the palette and type; null without them. */
    public java.util.List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String type) {
        ColorDataRequest entry = find(paletteGuid, type);
        return entry == null ? null : entry.getColors();
    }

    public void save(ColorDataRequest request) {
        put(request);
    }

    /** One palette and type's colours before the picker changed them. */
    public static final class ColorDataRequest extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private ColorDataRequest(Builder builder) {
            super(builder);
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, ColorDataRequest, Builder> {
            public Builder setType(String type) {
                return setPatternGuid(type);
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public ColorDataRequest build() {
                return new ColorDataRequest(this);
            }
        }
    }
}
