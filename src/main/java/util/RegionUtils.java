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
}
