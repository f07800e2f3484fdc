/*
 * Robolectric tests of restoring purchases through IAPWebStoreHelper.refreshItems and
 * RestoreQueryCallback. Each store answer is either the real store of the test environment, which
 * reports a status, or an Inventory built by the test. The web-store callback appends every
 * payload it receives to restores or to purchases, and ShadowToast gives the last message shown.
 * Results arrive through the main looper, so each test idles it before asserting.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.util.Inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helpers.ItemRefresher;
import helpers.PurchaseRefreshCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Restoring purchases: the store's answer (unpaid here, or a paid inventory made by the test)
 * decides the message and what goes back to the web store page.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreQueryCallbackTest {

    private Activity activity;
    private final List<IAPStruct.PayloadIapRestore> restores = new ArrayList<>();
    private final List<IAPStruct.PayloadIapPurchase> purchases = new ArrayList<>();
    /**
     * Which list a payload lands in shows which path the callback took: restore or purchase.
     */
    private final IAPWebStoreHelper.WebStoreCallback callback = new IAPWebStoreHelper.WebStoreCallback() {
        @Override
        public void onPurchaseResult(IAPStruct.PayloadIapPurchase payload) {
            purchases.add(payload);
        }

        @Override
        public void onRestoreResult(IAPStruct.PayloadIapRestore payload) {
            restores.add(payload);
        }
    };

    /** A store inventory that owns the given items: the paid case, made only here. */
    private static Inventory owning(List<String> subs, List<String> inapp) {
        // Overrides only getAllOwnedSkus: it returns subs for ITEM_TYPE_SUBS and inapp for every
        // other item type.
        return new Inventory() {
            @Override
            public List<String> getAllOwnedSkus(String itemType) {
                return ITEM_TYPE_SUBS.equals(itemType) ? subs : inapp;
            }
        };
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreWithTheUnpaidStoreRestoresNothing() {
        IAPUtils utils = new IAPUtils();
        // Run against the store of the test environment, the restore yields one payload with no
        // product ids, neither flag set and a toast with status 6.
        IAPWebStoreHelper.refreshItems(callback, null, utils, activity, true, null);
        idle();

        assertEquals(1, restores.size());
        assertTrue(restores.get(0).pids.isEmpty());
        assertFalse(restores.get(0).iapState.subscribed);
        assertFalse(restores.get(0).iapState.pro);
        assertEquals("The store could not complete the request (status 6).", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedSubscriptionIsRestored() {
        // An inventory owning the single subscription sub.monthly restores that product id and
        // sets subscribed.
        new RestoreQueryCallback(true, false, null, null, callback, new IAPUtils(), activity)
                .onQueryFinished(owning(Collections.singletonList("sub.monthly"), Collections.emptyList()));
        idle();

        assertEquals("Your purchases are restored.", ShadowToast.getTextOfLatestToast());
        assertTrue(restores.get(0).iapState.subscribed);
        assertEquals("sub.monthly", restores.get(0).pids.get(0).pid);
    }

    @Test
    public void proStateAgainstWhatWasWanted() {
        Inventory proOnly = owning(Collections.emptyList(), Collections.singletonList("pro"));

        // With false as its first argument and an inventory owning only "pro", the restore
        // succeeds with pro set; the second restore, on an empty Inventory with true as its first
        // argument, fails with status 6 and pro unset, arriving as the second payload.
        new RestoreQueryCallback(false, false, null, null, callback, new IAPUtils(), activity).onQueryFinished(proOnly);
        idle();
        assertEquals("Your purchases are restored.", ShadowToast.getTextOfLatestToast());
        assertTrue(restores.get(0).iapState.pro);

        new RestoreQueryCallback(true, false, null, null, callback, new IAPUtils(), activity).onQueryFinished(new Inventory());
        idle();
        assertEquals("The store could not complete the request (status 6).", ShadowToast.getTextOfLatestToast());
        assertFalse(restores.get(1).iapState.pro);
    }

    @Test
    public void itemsToBuyGoToTheUnpaidStoreAndFail() {
        IAPUtils utils = new IAPUtils();
        utils.productId = "sub.yearly";
        List<PurchaseRefreshCallback> checks = new ArrayList<>();
        // The refresher keeps the refresh callback instead of running it, so the test can fire
        // onPurchase and onRefresh by hand.
        ItemRefresher refresher = (items, refreshCallback) -> checks.add(refreshCallback);
        ArrayList<String> items = new ArrayList<>(Collections.singletonList("item-1"));

        // With true as both flags plus a refresher and items, onQueryFinished passes the refresh
        // callback to the refresher exactly once.
        new RestoreQueryCallback(true, true, refresher, items, callback, utils, activity)
                .onQueryFinished(owning(Collections.emptyList(), Collections.singletonList("pro")));
        assertEquals(1, checks.size());

        // onPurchase reports a failed purchase of utils.productId ("sub.yearly") with a toast
        // carrying status 4.
        checks.get(0).onPurchase();
        idle();
        assertEquals(1, purchases.size());
        assertEquals("sub.yearly", purchases.get(0).purchase.pid);
        assertEquals("fail", purchases.get(0).purchase.status);
        assertEquals("The store could not complete the request (status 4).", ShadowToast.getTextOfLatestToast());

        // onRefresh adds a second purchase payload with no purchase and pro unset.
        checks.get(0).onRefresh();
        idle();
        assertEquals(2, purchases.size());
        assertNull(purchases.get(1).purchase);
        assertFalse(purchases.get(1).iapState.pro);
    }

    @Test
    public void failedQueryReportsAnEmptyState() {
        // A failed query shows its status (3) in the toast and sends a purchase payload with no
        // purchase, no restore and subscribed unset.
        new RestoreQueryCallback(true, true, null, new ArrayList<>(), callback, new IAPUtils(), activity).onQueryFailed(3);
        idle();

        assertEquals("The store could not complete the request (status 3).", ShadowToast.getTextOfLatestToast());
        assertNull(purchases.get(0).purchase);
        assertNull(purchases.get(0).restore);
        assertFalse(purchases.get(0).iapState.subscribed);
    }
}
