package iap;

import app.iap.IapSubscriptionChecker;
import xt.a_2;

/**
 * Brings the user's subscription state up to date with the store.
 */
public final class PurchaseSync {
    private PurchaseSync() {
    }

    /** Checks the subscription (from the cache when it is fresh); done once the state is applied. */
    public static a_2 sync() {
        return new a_2(IapSubscriptionChecker.INSTANCE.checkIapStatus(false).ignoreElement());
    }
}
