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

    /** The text for the locale's tag, else for its language; null when there is neither. */
    @Nullable
    public String get() {
        final Locale locale = Locale.getDefault();
        final String text = texts.get(locale.toLanguageTag());
        return text != null ? text : texts.get(locale.getLanguage());
    }
}
