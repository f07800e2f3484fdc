package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The acne diary: acne checks taken with the acne camera, kept day by day beside the skin diary. */
public final class AcneDaily {

    private AcneDaily() {
    }

    /** Whether the device can take an acne check: it needs a front camera. */
    public static boolean isSupported() {
        return Globals.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** Whether the app offers the acne diary (its animations are fetched for it): where it is supported. */
    public static boolean isEnabled() {
        return isSupported();
    }
}
