package gd;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * The palettes whose colours the user changed with the colour picker in this run of the app, by
 * SKU guid and palette (item) guid: applying or resetting picker colours marks the palette,
 * restoring the palette's own colours clears the mark.
 */
public final class PaletteHistory {
    private static final PaletteHistory INSTANCE = new PaletteHistory();

    private final Set<String> customized = new HashSet<>();

    private PaletteHistory() {
    }

    public static PaletteHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void markCustomized(@NonNull String skuGuid, @NonNull String guid) {
        customized.add(key(skuGuid, guid));
    }

    public synchronized void clearCustomized(String skuGuid, String guid) {
        customized.remove(key(skuGuid, guid));
    }

    private static String key(String skuGuid, String guid) {
        return skuGuid + "\n" + guid;
    }
}
