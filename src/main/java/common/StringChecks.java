/*
 * Text checks, as common.StringUtils2 gives them.
 */
package common;

public final class StringChecks {
    private StringChecks() {
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return StringUtils2.isEmpty(text);
    }
}
