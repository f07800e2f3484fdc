package color;

/**
 * Turns the hair-dye sliders' values (0 to 100) into the engine's ombre values, and a mask
 * colour's stored number into a colour.
 */
public final class ColorValueConverter {
    private ColorValueConverter() {
    }

    /** The ombre's range (0 to 1) of the blend slider; -1 for a value outside the slider's range. */
    public static float toOmbreRange(int value) {
        return value < 0 || value > 100 ? -1f : value / 100f;
    }

    /** The ombre line's offset of the coverage slider, to a tenth (0, 0.1, ... 1). */
    public static float toOmbreLineOffset(int value) {
        return Math.round(Math.max(0, Math.min(100, value)) / 10f) / 10f;
    }

    /** An opaque colour of a stored mask colour number (its RGB). */
    public static int toMaskColor(int value) {
        return 0xFF000000 | (value & 0xFFFFFF);
    }
}
