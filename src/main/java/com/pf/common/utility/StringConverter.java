package com.pf.common.utility;

import android.text.Html;

/**
 * Turns text that the server sent with HTML entities (&amp;quot;, &amp;amp;, ...) back into
 * plain text.
 */
public final class StringConverter {
    private final String text;

    public StringConverter(String text) {
        this.text = text;
    }

    /** The text with its HTML entities decoded; null stays null. */
    public String convert() {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
