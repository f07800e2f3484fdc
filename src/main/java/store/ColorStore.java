package store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The live eye shadow colours that the colour picker set, by SKU guid, palette guid and the
 * colour's index in the palette, kept in memory for the life of the app.
 */
public final class ColorStore {
    private static final ColorStore INSTANCE = new ColorStore();

    private final Map<String, YMKPrimitiveData.EyebrowDataSet> colors = new HashMap<>();

    private ColorStore() {
    }

    public static ColorStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String skuGuid, String guid, int colorIndex) {
        return colors.containsKey(key(skuGuid, guid, colorIndex));
    }

    @Nullable
    public synchronized YMKPrimitiveData.EyebrowDataSet get(String skuGuid, String guid, int colorIndex) {
        return colors.get(key(skuGuid, guid, colorIndex));
    }

    /** Saves the colour of the index. */
    public synchronized void put(String skuGuid, String guid, int colorIndex, @NonNull YMKPrimitiveData.EyebrowDataSet color) {
        colors.put(key(skuGuid, guid, colorIndex), color);
    }

    /** Saves the colour the picker changed the index to, in place of the one saved before. */
    public void update(String skuGuid, String guid, int colorIndex, @NonNull YMKPrimitiveData.EyebrowDataSet color) {
        put(skuGuid, guid, colorIndex, color);
    }

    private static String key(String skuGuid, String guid, int colorIndex) {
        return skuGuid + "\n" + guid + "\n" + colorIndex;
    }
}
