/*
 * Builds and logs the "YMK_Popup_Subscribe" analytics event for a subscription or purchase popup.
 * The source, banner id and group are held in companion fields that callers set through the static
 * setters before a Builder is used. A Builder gathers popup fields in its own map. send() then
 * adds keys that depend on that shared state and creates the event, whose init merges those fields
 * over the base parameters. The shared fields are never reset here, so each send reuses whatever
 * was set last.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry

import android.text.TextUtils
import com.torletro.youperfect.widgetpool.panel.bodytunerpanel.BodyTunerSingleLayerPanel
import text.StringUtils2

class PromoPopupEvent(builder: Builder) :
    AnalyticsEvent("YMK_Popup_Subscribe", "40") {

    class Builder {
        val params: MutableMap<String, String?> = HashMap()

        /**
         * True when source matches one of five values, ignoring case. A null source never matches.
         * Only in this case does send() report banner_id.
         */
        fun isInterstitialEvent(): Boolean {
            return source.equals("interstitial_subscription", ignoreCase = true)
                    || source.equals("interstitial_purchase", ignoreCase = true)
                    || source.equals("interstitial_subscription_photopicker", ignoreCase = true)
                    || source.equals("interstitial_purchase_photopicker", ignoreCase = true)
                    || source.equals("complete_register", ignoreCase = true)
        }

        /**
         * Reads the shared bannerId, so setBanner must be called first for the fallback to apply.
         * For example, an empty promoteType with bannerId "result_page_banner" stores
         * "monthly_upgrade_yearly". Any other banner leaves promote_type unset.
         */
        fun withPromoteType(promoteType: String): Builder {
            if (!StringUtils2.isEmpty(promoteType)) {
                params["promote_type"] = promoteType
            } else if (bannerId == "setting_member_status" || bannerId == "result_page_banner") {
                params["promote_type"] = "monthly_upgrade_yearly"
            }
            return this
        }

        fun withPurchaseId(purchaseId: String?): Builder {
            params["purchase_id"] = purchaseId
            return this
        }

        fun withPurchaseSuccess(purchaseSuccess: String): Builder {
            params["purchase_success"] = purchaseSuccess
            return this
        }

        fun send() {
            // Stored even when null, because this map allows null values.
            params["source"] = source
            if (isInterstitialEvent()) {
                params["banner_id"] = bannerId
            }
            // A guid is added only for sources in promoSources, and only when EventHelper returns
            // a non-empty id.
            if (source in promoSources) {
                val sourceId = EventHelper.getSourceId()
                if (!TextUtils.isEmpty(sourceId)) {
                    params["guid"] = sourceId
                }
            }
            if (!TextUtils.isEmpty(group)) {
                params["group"] = group
            }
            // YMK_Subscription_Panel & YMK_Popup_Subscribe takes the same premium_feature key
            if (source == "photoedit_body_tuner_button" || source == "photoedit_body_tuner_panel") {
                params["premium_feature"] = BodyTunerSingleLayerPanel.premiumFeature
            }
            PromoPopupEvent(this).logEvent()
        }
    }

    companion object {
        /**
         * Sources whose events also carry the guid from EventHelper.getSourceId().
         */
        val promoSources: Set<String> = setOf("cam_try_look", "cam_try_look_cart",
            "cam_try_look_premium", "cam_try_look_cart_premium",
            "photoedit_try_look_premium", "photoedit_try_look_cart_premium",
            "photoedit_try_look", "photoedit_try_look_cart",
            "bcpost_premiumtag_live_preview", "makeup_collection_detail",
            "store_live_preview", "livecam_lipart_cart", "livecam_lipart_panel",
            "photoedit_lipart_cart", "photoedit_lipart_panel", "store_live_preview_lipart",
            "photoedit_lipart_icon_panel", "photoedit_lipart_icon_cart",
            "livecam_effect_panel", "livecam_effect_cart", "photoedit_effect_panel", "photoedit_effect_cart",
            "store_live_preview_effect", "effect_detail", "livecam_reshape_panel",
            "photoedit_background_cart", "photoedit_background_panel", "photoedit_animation_panel")
        /**
         * These fields are process-wide and shared by every Builder. They keep their last value
         * across sends.
         */
        private var source: String? = null
        private var bannerId: String? = null
        private var group: String? = null

        @JvmStatic
        fun setSourceName(sourceName: String) {
            source = sourceName
        }

        @JvmStatic
        fun setBanner(bannerId: String) {
            this.bannerId = bannerId
        }

        @JvmStatic
        fun setGroupId(groupId: String?) {
            group = groupId
        }

        @JvmStatic
        fun getLipArtPanelId(isIconPanel: Boolean): String {
            return if (isIconPanel) "photoedit_lipart_icon_panel" else "photoedit_lipart_panel"
        }
    }

    init {
        // Setup
        val params = createBaseParams()
        // Builder keys are added after the base parameters, so on a shared key the builder's value
        // wins.
        params.putAll(builder.params)
        storeParams(params)
    }
}
