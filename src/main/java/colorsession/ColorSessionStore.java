package colorsession;

import com.pf.ymk.model.YMKPrimitiveData;

import colorbackup.ColorStore;
import color.ColorDataSource;

/**
 * The lipstick panel's colours of each palette before the colour picker changed them, with the
 * finish (style, tone, gloss) they had; the colour picker's reset puts them back.
 * Kept in memory for the life of the app (colorbackup.ColorStore).
 */
public final class ColorSessionStore extends ColorStore<ColorSessionStore.ColorSession> {
    private static final ColorSessionStore INSTANCE = new ColorSessionStore();

    private ColorSessionStore() {
    }

    public static ColorSessionStore getInstance() {
        return INSTANCE;
    }

    /** The palette's saved session, whatever its pattern; null without one. */
    public ColorSession get(String paletteGuid) {
        return first(paletteGuid);
    }

    /** Saves the session under the palette and pattern. */
    public void put(String paletteGuid, String patternGuid, ColorSession session) {
        store(paletteGuid, patternGuid, session);
    }

    /** One palette's colours before the picker changed them, with their finish. */
    public static final class ColorSession extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private final ColorDataSource.ColorData colorData;

        private ColorSession(Builder builder) {
            super(builder);
            this.colorData = builder.colorData;
        }

        public ColorDataSource.ColorData getColorData() {
            return colorData;
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, ColorSession, Builder> {
            private ColorDataSource.ColorData colorData;

            public Builder setColorData(ColorDataSource.ColorData colorData) {
                this.colorData = colorData;
                return this;
            }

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
