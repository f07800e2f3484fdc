/*
 * Text checks, as utils.StringUtils2 gives them.
 */
package utils;

public final class TextUtil {
    private TextUtil() {
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return StringUtils2.isEmpty(text);
    }
}
