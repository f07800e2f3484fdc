/*
 * Null-tolerant emptiness check: null and zero-length text count as empty, and isNullOrEmpty makes
 * the same test.
 */
package utils;

/** String checks. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }
}
