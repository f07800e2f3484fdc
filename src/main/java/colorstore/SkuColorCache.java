package colorstore;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class SkuColorCache {
    private static final SkuColorCache INSTANCE = new SkuColorCache();

    private SkuColorCache() {
    }

    public static SkuColorCache getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were applied for the SKU's palette: it is marked as changed. */
    public void commit(String skuId, String itemId) {
        PaletteHistory.getInstance().markCustomized(skuId, itemId);
    }

    /** The palette is back on its own colours: its mark is cleared. */
    public void clear(String skuId, String itemId) {
        PaletteHistory.getInstance().clearCustomized(skuId, itemId);
    }
}
