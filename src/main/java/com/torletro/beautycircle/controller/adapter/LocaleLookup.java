package com.torletro.beautycircle.controller.adapter;

import java.util.Locale;

import t4.LocaleEntry;

/** Finds the locale entry of a language and country. */
public final class LocaleLookup {

    private LocaleLookup() {
    }

    /** The supported entry, or an entry named after the country when it isn't supported. */
    public static LocaleEntry find(String language, String country) {
        for (LocaleEntry entry : LocaleEntry.SUPPORTED) {
            if (entry.getCode().equalsIgnoreCase(language + "_" + country)) {
                return entry;
            }
        }
        return new LocaleEntry(language, country, new Locale(language, country).getDisplayCountry(Locale.ENGLISH));
    }
}
