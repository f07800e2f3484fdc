package common;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * Whether ads are served to this user: a subscriber sees none.
 */
public final class AdState {

    private AdState() {
    }

    public static boolean isAdDisabled() {
        return IAPInfo.getInstance().isSubscribed();
    }
}
