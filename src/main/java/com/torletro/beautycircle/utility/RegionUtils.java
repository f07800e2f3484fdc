/*
 * The region of a shop session: the country code and the locale (language tag) that its pages are
 * asked for.
 */
package com.torletro.beautycircle.utility;

public final class RegionUtils {
    private final String region;
    private final String locale;

    public RegionUtils(String region, String locale) {
        this.region = region;
        this.locale = locale;
    }

    public String getRegion() {
        return region;
    }

    public String getLocale() {
        return locale;
    }
}
