/*
 * The look for which a purchase was started, so that the purchase events name it.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

public final class PurchaseTracker {
    private static volatile String lookGuid = "";

    private PurchaseTracker() {
    }

    public static void setLookGuid(String guid) {
        lookGuid = guid != null ? guid : "";
    }
}
