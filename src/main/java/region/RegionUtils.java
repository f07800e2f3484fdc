package region;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;

/** The app's region as the sign-up screens see it. */
public final class RegionUtils {

    private RegionUtils() {
    }

    /** Whether the app is the one sold outside China (its store is not the Chinese one). */
    public static boolean isOverseas() {
        return !StoreProvider.CURRENT.isChina();
    }
}
