/*
 * Logs the "YMK_Session_Subscriber" event with the user's subscription state. A Builder takes the
 * operation name. send() reads IAPInfo and IAPHelper at that moment for the subscriber flag, order
 * and product ids, and whether the trial time limit has passed. The event's init then merges these
 * values over the base parameters.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry

import android.text.TextUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper

class SubscriberSessionEvent(builder: Builder) :
    AnalyticsEvent("YMK_Session_Subscriber", "2") {

    class Builder(val operation: String) {
        val params: MutableMap<String, String?> = HashMap()

        fun send() {
            // Setup
            params["operation"] = operation
            val subscriber = yesOrNo(IAPInfo.getInstance().isSubscribedPurchase())
            params["subscriber"] = subscriber
            val orderID = IAPHelper.subscribeOrderId()
            // order_id is added only when non-empty, so the !! runs only on a value known to be
            // present. product_id below follows the same rule.
            if (!TextUtils.isEmpty(orderID)) {
                params["order_id"] = orderID!!
            }
            val productID = IAPHelper.getProductId()
            if (!TextUtils.isEmpty(productID)) {
                params["product_id"] = productID!!
            }
            // Set from whether the trial purchase time is over its limit, not from the
            // subscription check above.
            val isSubscription = yesOrNo(IAPHelper.isTrialPurchaseTimeOverLimit())
            params["after_free_trial"] = isSubscription
            SubscriberSessionEvent(this).logEvent()
        }
    }

    companion object {}

    init {
        // Setup
        val params = createBaseParams()
        params.putAll(builder.params)
        storeParams(params)
    }
}
