package colorpicker;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * The palette colours that the user adjusted with the colour picker in this run of the app, kept per
 * SKU type, SKU guid and palette colour index, so that a palette row can mark each adjusted colour.
 */
public final class ColorPickerAdjustments {
    private static final ColorPickerAdjustments INSTANCE = new ColorPickerAdjustments();

    private final Set<String> adjusted = new HashSet<>();

    private ColorPickerAdjustments() {
    }

    public static ColorPickerAdjustments getInstance() {
        return INSTANCE;
    }

    /** Records that the colour at colorIndex of the SKU was adjusted. */
    public synchronized void markAdjusted(@NonNull String skuType, @NonNull String guid, int colorIndex) {
        adjusted.add(key(skuType, guid, colorIndex));
    }

    public synchronized boolean isAdjusted(String skuType, String guid, int colorIndex) {
        return adjusted.contains(key(skuType, guid, colorIndex));
    }

    private static String key(String skuType, String guid, int colorIndex) {
        return skuType + "\n" + guid + "\n" + colorIndex;
    }
}
