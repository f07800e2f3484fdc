package commonutils;

import java.util.Locale;

import app.helpers.LocaleHelper;

/**
 * The language and locale that the app shows (the user's chosen locale, else the system's).
 */
public final class RegionUtils {
    private RegionUtils() {
    }

    /** The language of the chosen locale ("en" for "en_US"); "" when none is chosen. */
    public static String getLanguageCode() {
        return LocaleHelper.getLanguageCode();
    }

    /** The chosen locale; the system's when none is chosen. */
    public static Locale getLocale() {
        final String saved = LocaleHelper.getSavedLocale();
        if (saved == null || saved.isEmpty()) {
            return utils.RegionUtils.getSystemLocale();
        }
        final String[] parts = saved.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
