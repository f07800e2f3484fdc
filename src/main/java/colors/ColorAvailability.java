package colors;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.HashSet;
import java.util.Set;

/**
 * Which palette colours the user has made available (adjusted and kept in the colour picker), by
 * where the palette came from, its id and the colour's index in it; a palette row marks those.
 */
public final class ColorAvailability {
    private static final ColorAvailability INSTANCE = new ColorAvailability();

    private final Set<String> available = new HashSet<>();

    private ColorAvailability() {
    }

    public static ColorAvailability getInstance() {
        return INSTANCE;
    }

    public synchronized void setAvailable(@NonNull YMKPrimitiveData.SourceType sourceType, @NonNull String paletteId, int colorIndex, boolean isAvailable) {
        if (isAvailable) {
            available.add(key(sourceType, paletteId, colorIndex));
        } else {
            available.remove(key(sourceType, paletteId, colorIndex));
        }
    }

    public synchronized boolean isAvailable(YMKPrimitiveData.SourceType sourceType, String paletteId, int colorIndex) {
        return available.contains(key(sourceType, paletteId, colorIndex));
    }

    private static String key(YMKPrimitiveData.SourceType sourceType, String paletteId, int colorIndex) {
        return sourceType + "/" + paletteId + "/" + colorIndex;
    }
}
