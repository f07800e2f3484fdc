package colordata;

import gd.PaletteHistory;

/** Records the palettes whose colours the user changed with the colour picker (gd.PaletteHistory). */
public final class ColorEventLogger {
    private static final ColorEventLogger INSTANCE = new ColorEventLogger();

    private ColorEventLogger() {
    }

    public static ColorEventLogger getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were applied for the SKU's palette: it is marked as changed. */
    public void logApply(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }

    /** The picker's colours were reset for the SKU's palette: it is marked as changed. */
    public void logReset(String skuGuid, String guid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, guid);
    }
}
