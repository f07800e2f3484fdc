package helpers;

/** What the live camera offers on this device. */
public final class LiveCamUtils {
    private LiveCamUtils() {
    }

    /** Whether the live hair dye (and its hair detection) is off: the camera benchmark found the device too slow for it. */
    public static boolean isFeatureDisabled() {
        return !LiveHairDyeHelper.isLiveHairDyeSupported();
    }
}
