package product;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The products that the current choice is made of: the ids of their palettes (SKU items), in order. */
public final class ProductIdSource {
    private final List<String> paletteIds;

    public ProductIdSource(@NonNull List<String> paletteIds) {
        this.paletteIds = Collections.unmodifiableList(new ArrayList<>(paletteIds));
    }

    public List<String> getPaletteIds() {
        return paletteIds;
    }
}
