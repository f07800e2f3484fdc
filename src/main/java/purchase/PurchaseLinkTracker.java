package purchase;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Records the deep link that brought the user to a purchase, so that the purchase can be told
 * apart by where it came from; setLink holds it, flush writes it to the preferences.
 */
public final class PurchaseLinkTracker {
    private static String link;
    private static boolean purchaseLink;

    private PurchaseLinkTracker() {
    }

    public static synchronized void setLink(String uri, boolean isPurchaseLink) {
        link = uri;
        purchaseLink = isPurchaseLink;
    }

    public static synchronized void flush() {
        if (link == null) {
            return;
        }
        Globals.getAppContext().getSharedPreferences("PurchaseLinkTracker", Context.MODE_PRIVATE).edit()
                .putString("LINK", link)
                .putBoolean("IS_PURCHASE_LINK", purchaseLink)
                .apply();
        link = null;
    }
}
