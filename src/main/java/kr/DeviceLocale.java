package kr;

import java.util.Locale;

/** The device's own locale. */
public final class DeviceLocale {

    private DeviceLocale() {
    }

    /** The device's locale as "language_COUNTRY" (e.g. "en_US"). */
    public static String getCode() {
        final Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
