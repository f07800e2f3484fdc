/*
 * Logs the "YMK_Subscription_Panel" show event. withPage records the landing page and, for the
 * body tuner panel, the current body tuner premium feature. send() fixes operation to "show" and
 * builds the event, which merges these params over the base parameters.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry

import android.text.TextUtils
import com.torletro.youperfect.widgetpool.panel.bodytunerpanel.BodyTunerSingleLayerPanel

class SubscriptionPanelEvent(builder: Builder) :
    AnalyticsEvent("YMK_Subscription_Panel", "31") {

    class Builder {
        val params: MutableMap<String, String> = HashMap()

        fun withPage(page: String?): Builder {
            // A null page adds neither page nor premium_feature, because TextUtils.equals(null,
            // literal) is false.
            page?.run { params["page"] = page }
            // add body tuner premium feature when landing on body tuner subscription panel
            if (TextUtils.equals(page, "photoedit_body_tuner_panel")) {
                params["premium_feature"] = BodyTunerSingleLayerPanel.premiumFeature
            }
            return this
        }

        fun send() {
            // Setup
            params["operation"] = "show"
            SubscriptionPanelEvent(this).logEvent()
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
