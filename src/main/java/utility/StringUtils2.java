/*
 * Text checks, as util.StringUtils2 gives them.
 */
package utility;

public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return util.StringUtils2.isEmpty(text);
    }

    /** Same as isEmpty. */
    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }
}
