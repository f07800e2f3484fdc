package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import androidx.annotation.Nullable;

import io.reactivex.Single;

/**
 * Whether the user may use a paid item: only with a purchase or a subscription on record (as the
 * store last answered).
 */
public final class PurchaseChecker {
    private PurchaseChecker() {
    }

    /** True when the user holds the full version or a subscription; read when subscribed to. */
    public static Single<Boolean> isPurchased(String guid, @Nullable String lookGuid) {
        return Single.fromCallable(() -> IAPInfo.getInstance().isPremium());
    }
}
