package com.torletro.beautycircle.utility;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/** Whether the user sees no ads: one who has paid, by purchase or subscription. */
public final class AdFreeUtils {

    private AdFreeUtils() {
    }

    public static boolean isAdFree() {
        return IAPInfo.getInstance().isPremium();
    }
}
