package colorcache;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The face contour colours that the colour picker set, and the colours they replaced, by product id,
 * SKU guid and the colour's index in the SKU, kept in memory for the life of the app. The first
 * original saved for an index stays, so a reset goes back to the colour before any change.
 */
public final class ColorSelectionStore {
    private static final ColorSelectionStore INSTANCE = new ColorSelectionStore();

    private final Map<String, YMKPrimitiveData.EyebrowDataSet> colors = new HashMap<>();
    private final Map<String, YMKPrimitiveData.EyebrowDataSet> originals = new HashMap<>();

    private ColorSelectionStore() {
    }

    public static ColorSelectionStore getInstance() {
        return INSTANCE;
    }

    /** Saves the colour picked for the index. */
    public synchronized void putColor(String productId, String guid, int colorIndex, @NonNull YMKPrimitiveData.EyebrowDataSet color) {
        colors.put(key(productId, guid, colorIndex), color);
    }

    /** Saves the colour the index had before the picker changed it, unless one is saved already. */
    public synchronized void putOriginalColor(String productId, String guid, int colorIndex, @NonNull YMKPrimitiveData.EyebrowDataSet color) {
        String key = key(productId, guid, colorIndex);
        if (!originals.containsKey(key)) {
            originals.put(key, new YMKPrimitiveData.EyebrowDataSet(color));
        }
    }

    private static String key(String productId, String guid, int colorIndex) {
        return productId + "\n" + guid + "\n" + colorIndex;
    }
}
