package utils;

import android.content.res.Resources;

import java.util.Locale;

/** The device's region settings. */
public final class RegionUtils {

    private RegionUtils() {
    }

    /** The locale that the system is set to, whatever locale the app shows. */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The region that the server's regional content is asked for: the user's chosen country, else the device's. */
    public static String getRegion() {
        return kr.RegionUtils.getRegionCode();
    }

    /** The locale that dates and numbers are shown in: the app's current one. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** The locale's code, as the legal pages are asked for in (language_COUNTRY). */
    public static String getLocaleCode() {
        return commonutil.RegionUtils.getLocaleCode();
    }
}
