package kr;

import java.util.Locale;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

/** The region the app serves this user in. */
public final class RegionUtils {

    private RegionUtils() {
    }

    /** The country code that the user chose, else the device's. */
    public static String getRegionCode() {
        String country = QuickLaunchPreferenceHelper.getCountryCode();
        return country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country;
    }
}
