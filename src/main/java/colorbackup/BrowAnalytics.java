package colorbackup;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class BrowAnalytics {
    private static final BrowAnalytics INSTANCE = new BrowAnalytics();

    private BrowAnalytics() {
    }

    public static BrowAnalytics getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were reset for the SKU's palette: it is marked as changed. */
    public void trackReset(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }

    /** The picker's colours were changed for the SKU's palette: it is marked as changed. */
    public void trackColorChange(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }
}
