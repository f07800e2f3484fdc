package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import com.pf.common.android.PackageUtils;

/** The rules of the home screen's cross-promotion of the sibling apps. */
public final class PromoteUtils {
    private PromoteUtils() {
    }

    /** The sibling apps are promoted on the app-store build, where they can be installed from. */
    public static boolean isPromoteTileEnabled() {
        return PackageUtils.isGooglePlay();
    }
}
