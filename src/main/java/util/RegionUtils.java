/*
 * The region that the server's regional content is asked for.
 */
package util;

public final class RegionUtils {
    private RegionUtils() {
    }

    /** The user's chosen country, else the device's. */
    public static String getRegion() {
        return kr.RegionUtils.getRegionCode();
    }

    /** The locale that dates and numbers are shown in (as utils.RegionUtils). */
    public static java.util.Locale getLocale() {
        return utils.RegionUtils.getLocale();
    }
}
