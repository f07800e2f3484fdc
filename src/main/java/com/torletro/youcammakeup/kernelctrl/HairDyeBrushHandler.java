package com.torletro.youcammakeup.kernelctrl;

/**
 * The brush that paints or erases a mask by hand (hair dye, background): its sizes, as radii at a
 * 1080-pixel-wide screen, and the one in use, which starts at the middle size.
 */
public final class HairDyeBrushHandler {
    /** The sizes the brush offers, smallest first. */
    public static final int[] BRUSH_SIZES = {10, 17, 25, 32, 40};

    private static final int DEFAULT_SIZE_INDEX = 2;
    private static final HairDyeBrushHandler INSTANCE = new HairDyeBrushHandler();

    private int brushSize = BRUSH_SIZES[DEFAULT_SIZE_INDEX];

    private HairDyeBrushHandler() {
    }

    public static HairDyeBrushHandler getInstance() {
        return INSTANCE;
    }

    /** Back to the middle size, for a new photo. */
    public synchronized void reset() {
        brushSize = BRUSH_SIZES[DEFAULT_SIZE_INDEX];
    }
}
