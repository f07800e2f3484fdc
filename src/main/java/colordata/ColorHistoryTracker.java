package colordata;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class ColorHistoryTracker {
    private static final ColorHistoryTracker INSTANCE = new ColorHistoryTracker();

    private ColorHistoryTracker() {
    }

    public static ColorHistoryTracker getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were reset for the SKU's palette: it is marked as changed. */
    public void trackReset(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }

    /** The picker's colours were applied for the SKU's palette: it is marked as changed. */
    public void trackApply(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }
}
