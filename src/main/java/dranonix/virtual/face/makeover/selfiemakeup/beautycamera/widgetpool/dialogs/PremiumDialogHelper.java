/*
 * What the premium dialogs need to know of the user's purchases.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;

public final class PremiumDialogHelper {
    private PremiumDialogHelper() {
    }

    /** Whether the user holds a subscription, as the store last said. */
    public static boolean isSubscribed() {
        return IAPHelper.isSubscribed();
    }
}
