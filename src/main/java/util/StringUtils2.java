package util;

import android.text.Spanned;

/**
 * Text helpers.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** The styled text that the HTML describes. */
    public static Spanned fromHtml(String html) {
        return kr.StringUtils2.fromHtml(html);
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return utils.StringUtils2.isEmpty(text);
    }

    /** Whether both are null or both hold the same characters. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Whether the text is null or empty. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text as shown: its HTML markup (a bold discount, say) styled. */
    public static Spanned format(String text) {
        return fromHtml(text);
    }
}
