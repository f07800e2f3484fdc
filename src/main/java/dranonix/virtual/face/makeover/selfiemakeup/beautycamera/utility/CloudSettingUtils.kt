/*
 * The settings that the content server keeps for this app (feature export values, the feedback
 * switch, the subscription pop-up, the ad conditions and the feature flags): fetched with one GetCloudSettings call
 * for all their ids, at most once a day unless forced, kept in preferences and read from there.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility

import app.executors.ExecutorFactory
import app.executors.ThreadFactories
import app.network.request.CloudSettingsRequest
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.gson.Gson
import com.perfectcorp.model.Model
import com.pf.common.utility.Log
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse
import common.PreferenceStore
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

class CloudSettingUtils private constructor() {

    @Volatile
    private var response: GetCloudSettingsResponse? = null

    /** Fetches the settings when the stored ones are a day old or there are none. */
    fun query(): ListenableFuture<GetCloudSettingsResponse?> = newRequest().query()

    /** Forgets the settings read so far, so the next read takes the stored ones again, and queries. */
    fun refresh() {
        response = null
        query()
    }

    /** Drops the stored settings and the time of the last fetch. */
    fun clearCache() {
        response = null
        pref.edit().clear().apply()
    }

    /** The ad conditions that the server set; zeros while it set none. */
    fun getAdShowCondition(): GetCloudSettingsResponse.AdShowCondition =
        payloadOf(AD_SHOW_CONDITION_ID, GetCloudSettingsResponse.AdShowCondition::class.java)
            ?: GetCloudSettingsResponse.AdShowCondition()

    private fun stored(): GetCloudSettingsResponse? {
        response?.let { return it }
        val json = pref.getString(KEY_RESPONSE, null) ?: return null
        return Model.parseJson(GetCloudSettingsResponse::class.java, json).also { response = it }
    }

    private fun <T> payloadOf(id: String, type: Class<T>): T? {
        val payload = stored()?.result?.firstOrNull { it.id == id }?.payload
        if (payload.isNullOrEmpty()) {
            return null
        }
        return try {
            Model.parse(type, payload)
        } catch (e: RuntimeException) {
            Log.error(TAG, "unreadable payload of $id", e)
            null
        }
    }

    private fun save(result: GetCloudSettingsResponse) {
        pref.edit()
            .putString(KEY_RESPONSE, Gson().toJson(result))
            .putLong(KEY_LAST_QUERY, System.currentTimeMillis())
            .apply()
        response = result
        CloudExportHelper.setCloudExport(result)
        // the server's feature flags count from now on, as the splash's start-up makes the kept ones count
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity.initKernelLibraries()
    }

    /** One fetch of the settings; forced, it runs even when the stored ones are fresh. */
    class Request internal constructor() {
        private var force = false

        fun setForce(force: Boolean): Request {
            this.force = force
            return this
        }

        fun execute(): ListenableFuture<GetCloudSettingsResponse?> = query()

        /**
         * Runs in the background; the future gives the new settings, or null when the stored ones
         * were fresh. A failed request keeps the stored settings and fails the future.
         */
        fun query(): ListenableFuture<GetCloudSettingsResponse?> {
            val last = pref.getLong(KEY_LAST_QUERY, 0L)
            if (!force && last != 0L && System.currentTimeMillis() - last < TTL_MILLIS) {
                return Futures.immediateFuture(null)
            }
            val task = CloudSettingsRequest.createTask().build().submit(executor)
            return Futures.transform(task, { result ->
                INSTANCE.save(result!!)
                result
            }, MoreExecutors.directExecutor())
        }
    }

    /** The subscription pop-up: when it runs (epoch millis), how often (days), after how many launcher views, its text per locale. */
    class PromoteIapPopupConfig {
        @JvmField
        var start_date: Long = 0

        @JvmField
        var end_date: Long = 0

        @JvmField
        var popup_duration: Int = 0

        @JvmField
        var launcher_pageview: Int = 0

        @JvmField
        var text: Map<String, String>? = null
    }

    private class FeedbackSetting {
        var enabled: Boolean = false

        /** The row offers the FAQ alone, without sending feedback. */
        var faq_only: Boolean = false
    }

    companion object {
        private const val TAG = "CloudSettingUtils"
        private const val KEY_RESPONSE = "RESPONSE"
        private const val KEY_LAST_QUERY = "LAST_QUERY_TIME"
        private const val FEEDBACK_ID = "ymk_and_feedback"
        private const val PROMOTE_IAP_POPUP_ID = "ymk_and_promote_iap_popup"
        private const val AD_SHOW_CONDITION_ID = "ymk_and_ad_show_condition"
        private const val FEATURE_FLAGS_ID = "ymk_and_feature_flags"
        private val TTL_MILLIS = TimeUnit.DAYS.toMillis(1)

        private val pref by lazy { PreferenceStore("CLOUD_SETTINGS") }
        private val executor: ExecutorService by lazy { ExecutorFactory.newFixedPool(1, ThreadFactories.named("CloudSettings")) }

        @JvmField
        val INSTANCE = CloudSettingUtils()

        @JvmStatic
        val instance: CloudSettingUtils
            get() = INSTANCE

        @JvmStatic
        fun newRequest(): Request = Request()

        @JvmStatic
        fun builder(): Request = Request()

        /** Fetches the settings when the stored ones are a day old or there are none. */
        @JvmStatic
        fun update() {
            INSTANCE.query()
        }

        /** The ids of every setting that the app reads. */
        fun getSettingIds(): List<String> =
            CloudExportHelper.getSettingIds() + listOf(FEEDBACK_ID, PROMOTE_IAP_POPUP_ID, AD_SHOW_CONDITION_ID, FEATURE_FLAGS_ID)

        /** Whether the server switched the feedback row on; off while it said nothing. */
        @JvmStatic
        fun isFeedbackEnabled(): Boolean =
            INSTANCE.payloadOf(FEEDBACK_ID, FeedbackSetting::class.java)?.enabled ?: false

        /** Whether the server set the feedback row to offer the FAQ alone; not while it said nothing. */
        @JvmStatic
        fun isFeedbackFaqOnly(): Boolean =
            INSTANCE.payloadOf(FEEDBACK_ID, FeedbackSetting::class.java)?.faq_only ?: false

        /** The subscription pop-up that the server set, or null when it set none. */
        @JvmStatic
        fun getPromoteIapPopupConfig(): PromoteIapPopupConfig? =
            INSTANCE.payloadOf(PROMOTE_IAP_POPUP_ID, PromoteIapPopupConfig::class.java)

        /** The feature flags that the server set for this install (FeatureFlags' primary set); none while it set none. */
        @JvmStatic
        fun getFeatureFlags(): Map<String, Boolean> {
            val payload = INSTANCE.stored()?.result?.firstOrNull { it.id == FEATURE_FLAGS_ID }?.payload
            if (payload.isNullOrEmpty()) {
                return emptyMap()
            }
            val json = org.json.JSONObject(payload)
            return json.keys().asSequence().filter { json.opt(it) is Boolean }.associateWith { json.getBoolean(it) }
        }

        /** The text for the device's language and country, else for its language; "" when it has neither. */
        @JvmStatic
        fun getLocalizedText(text: Map<String, String>): String {
            val locale = Locale.getDefault()
            return text[Value.getLanguage()] ?: text[locale.language] ?: ""
        }
    }
}
