package color;

import gd.PaletteHistory;

/**
 * Records which palettes hold colours the user made with the colour picker (gd.PaletteHistory), as
 * the live panels tell it.
 */
public final class ColorTracker {
    private static final ColorTracker INSTANCE = new ColorTracker();

    private ColorTracker() {
    }

    public static ColorTracker getInstance() {
        return INSTANCE;
    }

    /** The picker's colours were saved for the palette: it is marked as changed. */
    public void trackSave(String skuType, String skuGuid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, skuType);
    }

    /** The palette's saved colours are only previewed again: its mark is cleared until they are saved. */
    public void trackPreview(String skuType, String skuGuid) {
        PaletteHistory.getInstance().clearCustomized(skuGuid, skuType);
    }

    /** A SKU was chosen with its own colours: its mark is cleared. */
    public void recordSku(String skuGuid, String colorGuid) {
        PaletteHistory.getInstance().clearCustomized(skuGuid, colorGuid);
    }

    /** The picker's colours were applied for the SKU: it is marked as changed. */
    public void recordColor(String skuGuid, String colorGuid) {
        PaletteHistory.getInstance().markCustomized(skuGuid, colorGuid);
    }
}
