package startup;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;

/** Whether the app's start-up work is still going on: its store query has not ended yet. */
public final class StartupState {
    private StartupState() {
    }

    public static boolean isPending() {
        return !IAPUtils.isInitialized();
    }
}
