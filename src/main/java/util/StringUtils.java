/*
 * Null counts as empty, so callers need no separate null check.
 */
package util;

/**
 * Small string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
