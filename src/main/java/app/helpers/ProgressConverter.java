package app.helpers;

/**
 * Converts between a two-way slider's position and the value it sets. The slider is 220 long with
 * its centre (value 0) at 110; values run from -100 to 100, so the last 10 steps at either end
 * give the end value and the thumb is put back onto it.
 */
public final class ProgressConverter {

    public static final int LENGTH = 220;
    private static final int CENTER = LENGTH / 2;
    private static final int LIMIT = 100;

    private ProgressConverter() {
    }

    private static int clamp(int value) {
        return Math.max(-LIMIT, Math.min(LIMIT, value));
    }

    /** The value that a slider position sets. */
    public static int fromSeekBar(int progress) {
        return clamp(progress - CENTER);
    }

    /** The slider position that shows a value. */
    public static int toSeekBar(int value) {
        return clamp(value) + CENTER;
    }

    public static int toValue(int progress) {
        return fromSeekBar(progress);
    }

    public static int toProgress(int value) {
        return toSeekBar(value);
    }

    public static int valueToProgress(int value) {
        return toSeekBar(value);
    }

    public static int progressToValue(int progress) {
        return fromSeekBar(progress);
    }
    /**
     * The brow shape pickers show a slider position less 100; their listener adds the 100 back
     * when it reports the values.
     */
    public static int toPickerValue(int progress) {
        return progress - 100;
    }
}
