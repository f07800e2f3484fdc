/*
 * Number parsing that gives 0 for missing or malformed text.
 */
package util;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** The text as a long; 0 when it is null or not a number. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The text as a number; throws NumberFormatException when it is not one. */
    public static double parse(String text) {
        return Double.parseDouble(text.trim());
    }
}
