package commonutils;

import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers for strings that carry simple HTML markup.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text with its markup applied (bold, links, line breaks). */
    public static Spanned toStyledText(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text with its markup removed. */
    public static String toPlainText(String html) {
        return toStyledText(html).toString();
    }
}
