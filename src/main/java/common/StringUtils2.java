/*
 * Empty-text checks for the common package, each handing its argument to utils.StringUtils2
 * unchanged.
 */
package common;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isNullOrEmpty(String text) {
        return utils.StringUtils2.isNullOrEmpty(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return utils.StringUtils2.isEmpty(text);
    }
}
