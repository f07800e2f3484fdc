package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.perfectcorp.billing.BillingStore;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import billing.InventoryQueryListener;

/**
 * The app's link to the billing store for one store request: it queries the inventory and buys
 * the request's product, and shows the store's outcomes to the user.
 */
public class IAPUtils {

    /** Gives the activity to show a message on, or null for none. */
    public interface ActivityProvider {
        Activity get();
    }

    /** The product that this request buys; null when it buys none. */
    public String productId;

    /** Asks the store for the inventory; the listener is told its answer. */
    public void queryInventory(InventoryQueryListener listener) {
        BillingStore.queryInventory(listener);
    }

    /** Asks the store to sell the request's product; the listener is told a failure. */
    public void purchase(Activity activity, BillingStore.PurchaseListener listener) {
        BillingStore.purchase(activity, productId, listener);
    }

    /** Tells the user that the store could not do what was asked, with the store's status. */
    /** Same as IAPHelper.isSubscribeOnly(). */
    public static boolean onlyCanSubscribe() {
        return IAPHelper.isSubscribeOnly();
    }

    public static void showErrorMessage(int status) {
        Context context = Globals.getAppContext();
        show(null, context.getString(R.string.iap_store_error, status));
    }

    /** Shows the message on the provider's activity, or over the app when it gives none. */
    public static void showMessage(ActivityProvider provider, int messageResId) {
        Activity activity = provider != null ? provider.get() : null;
        show(activity, Globals.getAppContext().getString(messageResId));
    }

    private static void show(Activity activity, String message) {
        Context context = activity != null ? activity : Globals.getAppContext();
        Globals.runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
