package kr;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/** Text helpers. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** The HTML text as styled text; null gives empty text. */
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return utils.StringUtils2.isEmpty(text);
    }
}
