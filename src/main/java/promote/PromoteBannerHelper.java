package promote;

import com.torletro.youcammakeup.kernelctrl.data.prefs.LauncherSharedPreferenceStorage;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The launcher's promotion banner (the subscription promotion pop-up).
 */
public final class PromoteBannerHelper {
    private PromoteBannerHelper() {
    }

    /** Forgets when the banner showed last, so that it may show again at once. */
    public static void resetDisplayTime() {
        LauncherSharedPreferenceStorage.getInstance(Globals.getAppContext()).resetPromoteIapPopupTime();
    }
}
