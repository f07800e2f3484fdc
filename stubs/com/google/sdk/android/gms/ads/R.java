/*
 * Stand-in for the resource class of the ad SDK (not served): its adUnitId attribute, which the
 * app declares itself (values/start_attrs.xml).
 */
package com.google.sdk.android.gms.ads;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adUnitId = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.attr.adUnitId;

        private attr() {
        }
    }
}
