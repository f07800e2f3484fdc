package colorsession;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * The lipstick palettes, by SKU guid and palette guid, that are back on the colours saved before the
 * colour picker changed them, in this run of the app; restoring the picker's colours forgets the
 * palette.
 */
public final class ColorRecords {
    private static final ColorRecords INSTANCE = new ColorRecords();

    private final Set<String> records = new HashSet<>();

    private ColorRecords() {
    }

    public static ColorRecords getInstance() {
        return INSTANCE;
    }

    public synchronized void save(@NonNull String skuGuid, @NonNull String paletteGuid) {
        records.add(key(skuGuid, paletteGuid));
    }

    public synchronized void remove(String skuGuid, String paletteGuid) {
        records.remove(key(skuGuid, paletteGuid));
    }

    private static String key(String skuGuid, String paletteGuid) {
        return skuGuid + "\n" + paletteGuid;
    }
}
