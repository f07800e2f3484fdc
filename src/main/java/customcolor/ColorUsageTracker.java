package customcolor;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class ColorUsageTracker {
    private static final ColorUsageTracker INSTANCE = new ColorUsageTracker();

    private ColorUsageTracker() {
    }

    public static ColorUsageTracker getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were previewed for the SKU's palette: it is marked as changed. */
    public void trackPreview(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }

    /** The picker's colours were applied for the SKU's palette: it is marked as changed. */
    public void trackApply(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }
}
