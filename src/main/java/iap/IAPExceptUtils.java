package iap;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * Whether the user has premium, as the purchase state (IAPInfo) says: a purchase or a subscription.
 */
public final class IAPExceptUtils {
    private IAPExceptUtils() {
    }

    public static boolean isPremium() {
        return IAPInfo.getInstance().isPremium();
    }
}
