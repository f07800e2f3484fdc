package colorpicker;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * The colour adjustments that the user made with the colour picker in this run of the app, kept per
 * category and SKU so that a palette row can show that its colours were adjusted.
 */
public final class ColorPickerAdjustCacheSession {
    private static final ColorPickerAdjustCacheSession INSTANCE = new ColorPickerAdjustCacheSession();

    private final Set<String> adjusted = new HashSet<>();

    private ColorPickerAdjustCacheSession() {
    }

    public static ColorPickerAdjustCacheSession getInstance() {
        return INSTANCE;
    }

    /** Records that the SKU's colours of the category were adjusted. */
    public synchronized void markAdjusted(@NonNull String category, @NonNull String skuId) {
        adjusted.add(key(category, skuId));
    }

    public synchronized boolean hasAdjustment(String category, String skuId) {
        return adjusted.contains(key(category, skuId));
    }

    private static String key(String category, String skuId) {
        return category + "\n" + skuId;
    }
}
