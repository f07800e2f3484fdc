package t4;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A locale that the app's content is offered in: a language and a country ("en_US"). */
public final class LocaleEntry {

    /** The locales that content is offered in. */
    public static final List<LocaleEntry> SUPPORTED = Collections.unmodifiableList(Arrays.asList(
            new LocaleEntry(Locale.US),
            new LocaleEntry(Locale.UK),
            new LocaleEntry(Locale.CANADA),
            new LocaleEntry(Locale.FRANCE),
            new LocaleEntry(Locale.GERMANY),
            new LocaleEntry(Locale.ITALY),
            new LocaleEntry(new Locale("es", "ES")),
            new LocaleEntry(new Locale("pt", "BR")),
            new LocaleEntry(Locale.JAPAN),
            new LocaleEntry(Locale.KOREA),
            new LocaleEntry(Locale.CHINA),
            new LocaleEntry(Locale.TAIWAN)));

    private final String language;
    private final String country;
    private final String countryName;

    public LocaleEntry(String language, String country, String countryName) {
        this.language = language;
        this.country = country;
        this.countryName = countryName;
    }

    private LocaleEntry(Locale locale) {
        this(locale.getLanguage(), locale.getCountry(), locale.getDisplayCountry(Locale.ENGLISH));
    }

    /** The supported locale with this code ("language_COUNTRY"), or the fallback when none has it. */
    public LocaleEntry(String code, Locale fallback) {
        this(find(code, fallback));
    }

    /** The supported locale with locale's language and country, or the fallback when none has them. */
    public LocaleEntry(Locale locale, Locale fallback) {
        this(locale.getLanguage() + "_" + locale.getCountry(), fallback);
    }

    private LocaleEntry(LocaleEntry other) {
        this(other.language, other.country, other.countryName);
    }

    private static LocaleEntry find(String code, Locale fallback) {
        for (LocaleEntry entry : SUPPORTED) {
            if (entry.getCode().equalsIgnoreCase(code)) {
                return entry;
            }
        }
        return new LocaleEntry(fallback);
    }

    /** "language_COUNTRY", e.g. "en_US". */
    public String getCode() {
        return language + "_" + country;
    }

    public String getCountryName() {
        return countryName;
    }
}
