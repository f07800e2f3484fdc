/*
 * The settings that the live show's server calls send along: the country that the shows and their
 * products are asked for (the app's country unless a screen sets another).
 */
package ycl.livecore.model.network;

import app.helpers.LocaleHelper;

public final class LiveNetworkSettings {
    private static volatile String countryCode;

    private LiveNetworkSettings() {
    }

    public static void setCountryCode(String code) {
        countryCode = code;
    }

    /** The country set last, else the app's. */
    public static String getCountryCode() {
        final String code = countryCode;
        return code == null || code.isEmpty() ? LocaleHelper.getEffectiveCountryCode() : code;
    }
}
