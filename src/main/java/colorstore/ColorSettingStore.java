package colorstore;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import colorbackup.ColorStore;

/**
 * The live eyeliner panel's colours of each palette and pattern pair before the colour picker
 * changed them, and the pattern whose picked colours were kept last for each palette. Kept in memory
 * for the life of the app (colorbackup.ColorStore).
 */
public final class ColorSettingStore extends ColorStore<ColorSettingStore.Setting> {
    private static final ColorSettingStore INSTANCE = new ColorSettingStore();

    private final Map<String, String> committed = new HashMap<>();

    private ColorSettingStore() {
    }

    public static ColorSettingStore getInstance() {
        return INSTANCE;
    }

    public boolean hasSetting(String paletteId, String patternId) {
        return contains(paletteId, patternId);
    }

    /** The palette's first saved setting, whatever its pattern, or null. */
    public Setting getSetting(String paletteId) {
        return first(paletteId);
    }

    /** Every saved setting of the palette. */
    public List<Setting> getSettings(String paletteId) {
        return all(paletteId);
    }

    /** The colours saved for the pair; null without them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteId, String patternId) {
        final Setting setting = find(paletteId, patternId);
        return setting == null ? null : setting.getColors();
    }

    public void putSetting(Setting setting) {
        put(setting);
    }

    /** Remembers the pattern whose picked colours were kept for the palette. */
    public synchronized void commit(String paletteId, String patternId) {
        committed.put(paletteId, patternId);
    }

    /** Drops the palette's settings and its remembered pattern. */
    public synchronized void remove(String paletteId) {
        removeAll(paletteId);
        committed.remove(paletteId);
    }

    /** One palette and pattern pair's colours before the picker changed them. */
    public static final class Setting extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private Setting(Builder builder) {
            super(builder);
        }

        public String getPaletteId() {
            return getPaletteGuid();
        }

        public String getPatternId() {
            return getPatternGuid();
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, Setting, Builder> {
            public Builder setPaletteId(String paletteId) {
                return setPaletteGuid(paletteId);
            }

            public Builder setPatternId(String patternId) {
                return setPatternGuid(patternId);
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public Setting build() {
                return new Setting(this);
            }
        }
    }
}
