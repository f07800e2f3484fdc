package palette;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class ColorTracker {
    private static final ColorTracker INSTANCE = new ColorTracker();

    private ColorTracker() {
    }

    public static ColorTracker getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were applied for the SKU's palette: it is marked as changed. */
    public void logSelected(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }

    /** The item no longer holds picker colours: its mark is cleared. */
    public void logDeselected(String skuGuid, String guid) {
        PaletteHistory.getInstance().clearCustomized(skuGuid, guid);
    }
}
