/*
 * A text given in several languages, keyed by language tag ("en-US") or language ("en"); get gives
 * the one for the device's locale.
 */
package com.pf.ymk.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocalizedString {
    private final Map<String, String> texts;

    /** No text in any language. */
    public LocalizedString() {
        this(Collections.emptyMap());
    }

    public LocalizedString(@NonNull Map<String, String> texts) {
        this.texts = new HashMap<>(texts);
    }

    /** The text for the locale's tag, else for its language, else the one for every language; null when there is none. */
    @Nullable
    public String get() {
        final Locale locale = Locale.getDefault();
        final String text = texts.get(locale.toLanguageTag());
        if (text != null) {
            return text;
        }
        return texts.containsKey(locale.getLanguage()) ? texts.get(locale.getLanguage()) : texts.get(ANY_LANGUAGE);
    }

    /** The key of a text that is the same in every language. */
    private static final String ANY_LANGUAGE = "";

    /** A text that is the same in every language. */
    public static LocalizedString of(@NonNull String text) {
        return new LocalizedString(Collections.singletonMap(ANY_LANGUAGE, text));
    }

    /** Whether the text for the device's locale is other, ignoring case; false when there is no text. */
    public boolean equalsIgnoreCase(@Nullable String other) {
        final String text = get();
        return text != null && text.equalsIgnoreCase(other);
    }
}
