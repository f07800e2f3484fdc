/*
 * Pulls per-feature cloud export settings out of a GetCloudSettingsResponse, saves each one as an
 * integer in a dedicated PreferenceStore, and keeps an in-memory copy of those integers that
 * callers read synchronously. setCloudExport runs on a background coroutine: it walks typeList,
 * decodes each matching JSON payload and writes it under its cloud_* key, then calls
 * updateCloudExportStatus. That method launches a second coroutine that reloads every key into its
 * AtomicInteger field. Until that reload has run, every field holds -1, which the *Unset methods
 * report.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility

import androidx.annotation.WorkerThread
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudAgingExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudAnimationExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudBlemishExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudBodyTunerExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudConcealerExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudEyebagExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudEyelashExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudLipExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudLipPlumperExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudPoreExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudRemovalExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudShineExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudTeethWhitenExportPayload
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportStructure.CloudWrinkleExportPayload
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse
import com.pf.common.utility.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.atomic.AtomicInteger
import common.PreferenceStore
import common.StringUtils2
import json.JsonUtils

/**
 * Single shared instance, so the preference store and every cached value are global to the
 * process.
 */
object CloudExportHelper {

    /**
     * Attached to both background scopes created below, so an exception thrown while parsing or
     * storing is logged here instead of going uncaught.
     */
    val cloudExportCoroutineExceptionHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable,
            ) {
                // The message includes the CoroutineName element looked up in the failing context,
                // followed by the throwable.
                Log.k(
                    "CloudExportHelper",
                    "cloudExportCoroutineExceptionHandler(): ${context[CoroutineName]} error! ",
                    exception,
                )
            }
        }

    /**
     * Returns as soon as the work is launched, so callers cannot tell when the new values are in
     * place. If one payload throws, the coroutine ends there: the remaining types are skipped and
     * updateCloudExportStatus is not called.
     */
    @JvmStatic
    fun setCloudExport(response: GetCloudSettingsResponse) {
        // A new scope is created on every call, so two quick calls can run at the same time and
        // write the same keys.
        CoroutineScope(Dispatchers.Default + cloudExportCoroutineExceptionHandler).launch {
            // Types with no matching result or an empty payload leave their stored value
            // unchanged, so an earlier setting survives a partial response.
            typeList.forEach { updateExportPreference(response, it) }
            // This runs only after all types have been handed to storeExportPayload, so the reload
            // reads the newly written keys rather than a half-updated set.
            updateCloudExportStatus()
        }
    }

    /**
     * Logs what is stored in preferences, not the cached fields. A key that was never written logs
     * as 0 here, even where the cache would default to 1, 2 or -1.
     */
    fun logCloudExportStatus() {
        keyList.forEach {
            // The default of 0 here is only for logging and does not match the per-key defaults
            // used by updateCloudExportStatus.
            val value = pref.getInt(it, 0)
            Log.g("CloudExportHelper", "logCloudExportStatus(): $it = $value")
        }
    }

    /**
     * Reloads every cached field from preferences on Default and returns at once. Readers can
     * briefly see some fields updated and others still old, because each field is set separately.
     */
    fun updateCloudExportStatus() {
        CoroutineScope(Dispatchers.Default + cloudExportCoroutineExceptionHandler).launch {
            logCloudExportStatus()
            // Each getInt default is what a feature gets when the cloud never supplied its key.
            // For example, with no stored aging key, agingValue() becomes 2 after this runs.
            lipColorExport.set(pref.getInt("cloud_lip_color_export", 0))
            blemishExport.set(pref.getInt("cloud_blemish_export", 0))
            eyebagExport.set(pref.getInt("cloud_eyebag_export", 0))
            shineExport.set(pref.getInt("cloud_shine_export", 0))
            animationExport.set(pref.getInt("cloud_animation_export", 0))
            // The lip plumper, pore, concealer and removal features default to 1 rather than 0.
            lipPlumperExport.set(pref.getInt("cloud_lip_plumper_export", 1))
            wrinkleExport.set(pref.getInt("cloud_wrinkle_export", 0))
            agingExport.set(pref.getInt("cloud_aging_export", 2))
            poreExport.set(pref.getInt("cloud_pore_export", 1))
            concealerExport.set(pref.getInt("cloud_concealer_export", 1))
            teethWhitenExport.set(pref.getInt("cloud_teeth_whiten_export", 0))
            bodyTunerExport.set(pref.getInt("cloud_body_tuner_export", 0))
            removalExport.set(pref.getInt("cloud_removal_export", 1))
            // Eyelash defaults to -1, the same value as "not loaded". With no stored key,
            // eyelashUnset() stays true even after this reload.
            eyelashExport.set(pref.getInt("cloud_eyelash_export", -1))
        }
    }

    /**
     * Must run off the main thread. It scans the response for the entry whose id equals type and
     * stores it only when that entry has a payload.
     */
    @WorkerThread
    fun updateExportPreference(
        response: GetCloudSettingsResponse,
        type: String,
    ) {
        // If result is null or no entry matches, firstOrNull gives null and nothing is written.
        val result = response.result?.firstOrNull { it.id == type }
        result ?: return
        // A null or empty payload is skipped, because decoding it would have nothing to read. The
        // previous stored value is kept.
        if (StringUtils2.isNullOrEmpty(result.payload).not()) {
            Log.g("CloudExportHelper", "updateExportPreference(): $type = ${result.payload}")
            storeExportPayload(type, result)
        }
    }

    /**
     * Maps a response id to its payload class and preference key, decodes the JSON payload, and
     * stores the integer from exportValue(). Each id pairs with one key, following the same order
     * used in typeList and keyList.
     */
    @WorkerThread
    fun storeExportPayload(
        type: String,
        result: GetCloudSettingsResponse.Result,
    ) {
        // There is no else branch, so an id not listed here is ignored without storing anything.
        when (type) {
            "an_photo_shine_removal_export" -> {
                // Decoding happens before anything is written. If fromJson throws, this type's key
                // is left untouched and the error reaches the caller's coroutine handler.
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudShineExportPayload::class.java,
                    )
                // The same edit-then-apply pattern repeats in every branch below, with only the
                // payload class and key changing.
                pref.edit().putInt("cloud_shine_export", value.exportValue()).apply()
            }
            "ymk_and_object_removal_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudRemovalExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_removal_export", value.exportValue()).apply()
            }
            "an_photo_eyebag_removal_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudEyebagExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_eyebag_export", value.exportValue()).apply()
            }
            "ymk_andriod_pore_removal" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudPoreExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_pore_export", value.exportValue()).apply()
            }
            "ymk_an_photo_lip_plumper_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudLipPlumperExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_lip_plumper_export", value.exportValue()).apply()
            }
            "ymk_and_teeth_whiten_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudTeethWhitenExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_teeth_whiten_export", value.exportValue()).apply()
            }
            "ymk_an_photo_wrinkle_removal_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudWrinkleExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_wrinkle_export", value.exportValue()).apply()
            }
            "an_photo_blemish_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudBlemishExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_blemish_export", value.exportValue()).apply()
            }
            "ymk_an_aging_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudAgingExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_aging_export", value.exportValue()).apply()
            }
            "ymk_and_concealer_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudConcealerExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_concealer_export", value.exportValue()).apply()
            }
            "ymk_android_body_tuner_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudBodyTunerExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_body_tuner_export", value.exportValue()).apply()
            }
            "ymk_an_animation_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudAnimationExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_animation_export", value.exportValue()).apply()
            }
            "ymk_and_eyelash_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudEyelashExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_eyelash_export", value.exportValue()).apply()
            }
            "an_live_and_photo_lip_color_export" -> {
                val value =
                    JsonUtils.instance.fromJson(
                        result.payload,
                        CloudLipExportPayload::class.java,
                    )
                pref.edit().putInt("cloud_lip_color_export", value.exportValue()).apply()
            }
        }
    }

    /**
     * Created on first use, so the store is not opened until a setting is read or written.
     */
    private val pref by lazy { PreferenceStore("YOUCAM_MAKEUP_CLOUD_EXPORT") }

    // -1 means the value has not been loaded from preferences yet
    private var lipColorExport = AtomicInteger(-1)

    /**
     * Like lipColorExport, each of these fields starts at -1 and is replaced only by
     * updateCloudExportStatus.
     */
    private var blemishExport = AtomicInteger(-1)

    private var eyebagExport = AtomicInteger(-1)

    private var shineExport = AtomicInteger(-1)

    private var animationExport = AtomicInteger(-1)

    private var lipPlumperExport = AtomicInteger(-1)

    private var wrinkleExport = AtomicInteger(-1)

    private var agingExport = AtomicInteger(-1)

    private var poreExport = AtomicInteger(-1)

    private var concealerExport = AtomicInteger(-1)

    private var teethWhitenExport = AtomicInteger(-1)

    private var bodyTunerExport = AtomicInteger(-1)

    private var removalExport = AtomicInteger(-1)

    /**
     * For eyelash, -1 is both the starting value and the preference default, so it can mean either
     * "not loaded" or "no cloud value".
     */
    private var eyelashExport = AtomicInteger(-1)

    /**
     * The preference keys that logCloudExportStatus prints. It must list every key written in
     * storeExportPayload for the log to be complete.
     */
    private val keyList by lazy {
        listOf(
            "cloud_lip_color_export",
            "cloud_blemish_export",
            "cloud_eyebag_export",
            "cloud_shine_export",
            "cloud_animation_export",
            "cloud_lip_plumper_export",
            "cloud_wrinkle_export",
            "cloud_aging_export",
            "cloud_pore_export",
            "cloud_concealer_export",
            "cloud_teeth_whiten_export",
            "cloud_body_tuner_export",
            "cloud_removal_export",
            "cloud_eyelash_export",
        )
    }

    /**
     * These getters return the cached value without touching preferences. They return -1 if called
     * before updateCloudExportStatus has finished its reload.
     */
    @JvmStatic
    fun lipPlumperValue(): Int {
        return lipPlumperExport.get()
    }

    @JvmStatic
    fun poreValue(): Int {
        return poreExport.get()
    }

    @JvmStatic
    fun removalValue(): Int {
        return removalExport.get()
    }

    @JvmStatic
    fun shineValue(): Int {
        return shineExport.get()
    }

    @JvmStatic
    fun teethWhitenValue(): Int {
        return teethWhitenExport.get()
    }

    @JvmStatic
    fun wrinkleValue(): Int {
        return wrinkleExport.get()
    }

    @JvmStatic
    fun agingValue(): Int {
        return agingExport.get()
    }

    @JvmStatic
    fun animationValue(): Int {
        return animationExport.get()
    }

    @JvmStatic
    fun blemishValue(): Int {
        return blemishExport.get()
    }

    @JvmStatic
    fun bodyTunerValue(): Int {
        return bodyTunerExport.get()
    }

    @JvmStatic
    fun concealerValue(): Int {
        return concealerExport.get()
    }

    @JvmStatic
    fun eyebagValue(): Int {
        return eyebagExport.get()
    }

    @JvmStatic
    fun eyelashValue(): Int {
        return eyelashExport.get()
    }

    @JvmStatic
    fun lipColorValue(): Int {
        return lipColorExport.get()
    }

    /**
     * Each *Unset check is true only while the cached value is -1, which means the reload has not
     * run yet (or, for eyelash, also that no value was stored).
     */
    @JvmStatic
    fun agingUnset(): Boolean {
        return agingExport.get() == -1
    }

    @JvmStatic
    fun animationUnset(): Boolean {
        return animationExport.get() == -1
    }

    @JvmStatic
    fun blemishUnset(): Boolean {
        return blemishExport.get() == -1
    }

    @JvmStatic
    fun bodyTunerUnset(): Boolean {
        return bodyTunerExport.get() == -1
    }

    @JvmStatic
    fun concealerUnset(): Boolean {
        return concealerExport.get() == -1
    }

    @JvmStatic
    fun eyebagUnset(): Boolean {
        return eyebagExport.get() == -1
    }

    @JvmStatic
    fun eyelashUnset(): Boolean {
        return eyelashExport.get() == -1
    }

    @JvmStatic
    fun lipPlumperUnset(): Boolean {
        return lipPlumperExport.get() == -1
    }

    @JvmStatic
    fun lipColorUnset(): Boolean {
        return lipColorExport.get() == -1
    }

    @JvmStatic
    fun poreUnset(): Boolean {
        return poreExport.get() == -1
    }

    @JvmStatic
    fun removalUnset(): Boolean {
        return removalExport.get() == -1
    }

    @JvmStatic
    fun shineUnset(): Boolean {
        return shineExport.get() == -1
    }

    @JvmStatic
    fun teethWhitenUnset(): Boolean {
        return teethWhitenExport.get() == -1
    }

    @JvmStatic
    fun wrinkleUnset(): Boolean {
        return wrinkleExport.get() == -1
    }

    /**
     * The response ids that setCloudExport processes, in order. An id missing from this list is
     * never looked up, even if storeExportPayload has a branch for it. Each id must also match a
     * branch there for its value to be saved.
     */
    private val typeList by lazy {
        listOf(
            "an_live_and_photo_lip_color_export",
            "an_photo_blemish_export",
            "an_photo_eyebag_removal_export",
            "an_photo_shine_removal_export",
            "ymk_an_animation_export",
            "ymk_an_photo_lip_plumper_export",
            "ymk_an_photo_wrinkle_removal_export",
            "ymk_an_aging_export",
            "ymk_andriod_pore_removal",
            "ymk_and_concealer_export",
            "ymk_and_teeth_whiten_export",
            "ymk_android_body_tuner_export",
            "ymk_and_object_removal_export",
            "ymk_and_eyelash_export",
        )
    }

    // The free-trial allowances that the beauty gates read.
    // A feature's export value is its free-trial allowance; while it is not loaded yet (-1) the
    // trial is treated as disabled.

    @JvmStatic
    fun getConcealerFreeTrialCount(): Int = concealerValue()

    @JvmStatic
    fun isConcealerTrialDisabled(): Boolean = concealerUnset()

    @JvmStatic
    fun getEyeBagFreeTrialCount(): Int = eyebagValue()

    @JvmStatic
    fun isEyeBagTrialDisabled(): Boolean = eyebagUnset()

    @JvmStatic
    fun getLipPlumperFreeTrialCount(): Int = lipPlumperValue()

    @JvmStatic
    fun isLipPlumperTrialDisabled(): Boolean = lipPlumperUnset()

    @JvmStatic
    fun getPoreRemovalFreeTrialCount(): Int = poreValue()

    @JvmStatic
    fun isPoreRemovalTrialDisabled(): Boolean = poreUnset()

    @JvmStatic
    fun getShineFreeTrialCount(): Int = shineValue()

    @JvmStatic
    fun isShineTrialDisabled(): Boolean = shineUnset()

    @JvmStatic
    fun getTeethWhitenerFreeTrialCount(): Int = teethWhitenValue()

    @JvmStatic
    fun isTeethWhitenerTrialDisabled(): Boolean = teethWhitenUnset()

    @JvmStatic
    fun getBodyTunerFreeTrialCount(): Int = bodyTunerValue()

    @JvmStatic
    fun isBodyTunerTrialDisabled(): Boolean = bodyTunerUnset()

    // The free-trial allowances that the purchase previews of the beauty panels tell.

    @JvmStatic
    fun getShineRemovalLimitTimes(): Int = shineValue()

    @JvmStatic
    fun getTryLimit(): Int = concealerValue()

    @JvmStatic
    fun getTeethWhitenerTrialLimit(): Int = teethWhitenValue()

    @JvmStatic
    fun getBlemishLimitTimes(): Int = blemishValue()

    /** The free-trial allowance of the feature that the editor is on; 0 for a feature without one. */
    @JvmStatic
    fun getLimitTimes(): Int {
        return when (com.torletro.youcammakeup.kernelctrl.status.StatusManager.getInstance().beautyMode) {
            com.pf.ymk.model.BeautyMode.EYE_BAG_REMOVAL -> eyebagValue()
            com.pf.ymk.model.BeautyMode.PORE_REMOVAL -> poreValue()
            com.pf.ymk.model.BeautyMode.LIP_PLUMPER, com.pf.ymk.model.BeautyMode.LIP_WRINKLE -> lipPlumperValue()
            com.pf.ymk.model.BeautyMode.CONCEALER -> concealerValue()
            com.pf.ymk.model.BeautyMode.SHINE_REMOVAL -> shineValue()
            com.pf.ymk.model.BeautyMode.TEETH_WHITENER -> teethWhitenValue()
            com.pf.ymk.model.BeautyMode.BLEMISH_REMOVAL -> blemishValue()
            else -> 0
        }
    }

    // The aging feature's allowance.
    // As with the trials above, the aging feature is held back while its value is not loaded yet
    // (-1); once loaded, the value is the number of agings the user may make.

    @JvmStatic
    fun isRestricted(): Boolean = agingUnset()

    @JvmStatic
    fun getCreditCount(): Int = agingValue()

    /** The cloud setting ids whose values this helper keeps. */
    @JvmStatic
    fun getSettingIds(): List<String> = typeList

    // The wrinkle removal group's free-trial allowance; trials count as disabled while the cloud
    // allowances are not loaded yet.

    @JvmStatic
    fun getWrinkleRemovalTrialLimit(): Int = wrinkleValue()

    @JvmStatic
    fun isTrialDisabled(): Boolean = wrinkleUnset()
}
