package util;

import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** The styled text that the HTML describes. */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    // --- part camera ---

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    // --- part: screens ---

    /** Whether both are null or both hold the same characters. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
