/*
 * Number parsing that gives 0 for missing or malformed text.
 */
package utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** The text as a long; 0 when it is null or not a number. */
    public static long parseLong(String text) {
        return util.NumberUtils.toLong(text);
    }
}
