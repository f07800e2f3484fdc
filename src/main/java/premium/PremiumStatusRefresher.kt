package premium

import app.iap.IapSubscriptionChecker
import com.pf.common.utility.Log

/**
 * Brings the user's premium state up to date: asks the account server again for the user's
 * subscription, whose answer IapSubscriptionChecker records; a failure is only logged.
 */
object PremiumStatusRefresher {

    fun refresh() {
        IapSubscriptionChecker.checkIapStatus(true)
                .subscribe({ subscribed -> Log.d("PremiumStatusRefresher", "subscribed: $subscribed") },
                        { throwable -> Log.e("PremiumStatusRefresher", "refresh failed", throwable) })
    }
}
