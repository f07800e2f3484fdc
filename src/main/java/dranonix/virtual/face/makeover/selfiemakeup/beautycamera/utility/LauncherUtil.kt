/*
 * Determines A/B test groups for the launcher and picks which launcher fragment to show. The
 * groups for the IAP web layout, the price change and the launcher text are read lazily from
 * LauncherSharedPreferenceStorage. A stored group type of 0 uses the stored group string, 1 forces
 * "A" and any other value forces "B". requestABResultIfNeeded logs a request event per test, then
 * starts a network task whose success handler writes the returned groups into the same storage and
 * reports each one. Because the group properties are lazy, groups written by the task are only
 * seen by a later process.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility

import io.reactivex.disposables.Disposable
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper
import com.torletro.youcammakeup.kernelctrl.data.prefs.LauncherSharedPreferenceStorage
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskHelper
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCaseResultResponse
import com.google.common.collect.ImmutableList
import com.pf.common.android.PackageUtils
import com.pf.common.network.NetworkTaskManager
import com.pf.common.utility.CacheStrategies
import com.pf.common.utility.Log
import com.pf.common.utility.NetworkUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherFragment2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKGroupInfoEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory
import kr.CollectionUtils
import kr.StringUtils2
import java.util.HashMap
import java.util.Locale

/**
 * Centralizes the launcher logic:
 * * decides which launcher fragment to show (group A or B)
 * * A/B groups for the iap web layout, the price change and the launcher text
 */
object LauncherUtil {
    /**
     * Resolved on first use from the global instance, so Globals must be available before any
     * property below is read.
     */
    private val launcherStorageLazy = lazy {
        LauncherSharedPreferenceStorage.getInstance(Globals.getInstance())
    }
    val launcherSharedPreferenceStorage: LauncherSharedPreferenceStorage by launcherStorageLazy

    /** The object itself, for Java callers. */
    @JvmStatic
    fun getInstance(): LauncherUtil = this

    /**
     * Each test's stored group type, as the A/B test screen sets it: 0 the group the server gave,
     * 1 "A", 2 "B". The groups below read it once per process, so a change counts after a restart.
     */
    var priceGroup: Int
        get() = launcherSharedPreferenceStorage.priceGroupType()
        set(value) = launcherSharedPreferenceStorage.setPriceGroupType(value)

    var iapWebLayoutGroup: Int
        get() = launcherSharedPreferenceStorage.iapWebLayoutGroupType()
        set(value) = launcherSharedPreferenceStorage.setIapWebLayoutGroupType(value)

    var launcherTextGroup: Int
        get() = launcherSharedPreferenceStorage.launcherTextGroupType()
        set(value) = launcherSharedPreferenceStorage.setLauncherTextGroupType(value)

    /**
     * Evaluated once per process. For example, type 1 yields "A", type 2 or -1 yields "B", and
     * only type 0 returns whatever group string is stored.
     */
    private val iapWebLayoutABGroupLazy = lazy {
        when (launcherSharedPreferenceStorage.iapWebLayoutGroupType()) {
            0 -> launcherSharedPreferenceStorage.iapWebLayoutGroup()
            1 -> "A"
            else -> "B"
        }
    }
    val iapWebLayoutABGroup by iapWebLayoutABGroupLazy

    private val priceABGroupLazy = lazy {
        when (launcherSharedPreferenceStorage.priceGroupType()) {
            0 -> launcherSharedPreferenceStorage.priceGroup()
            1 -> "A"
            else -> "B"
        }
    }

    val priceABGroup by priceABGroupLazy

    /** The group names this process uses ("A", "B", or the server's group for type 0). */
    @JvmStatic
    fun getPriceGroupName(): String = priceABGroup

    @JvmStatic
    fun getIapWebLayoutGroupName(): String = iapWebLayoutABGroup

    @JvmStatic
    fun getLauncherTextGroupName(): String = launcherTextABGroup
    /**
     * Maps the price group to a tracking key. "A" and "B" get the _a and _b keys; any other stored
     * value, including an empty or unknown group, gets the _o key.
     */
    private val priceCountlyGroupLazy = lazy {
        when (priceABGroup) {
            "A" -> "ymk_6.0.0_202208_pricechange_a"
            "B" -> "ymk_6.0.0_202208_pricechange_b"
            else -> "ymk_6.0.0_202208_pricechange_o"
        }
    }

    private val priceCountlyGroup by priceCountlyGroupLazy

    /**
     * Uses the same type-then-group rule as the price group, applied to the launcher text test.
     */
    private val launcherTextABGroupLazy = lazy {
        when (launcherSharedPreferenceStorage.launcherTextGroupType()) {
            0 -> launcherSharedPreferenceStorage.launcherTextGroup()
            1 -> "A"
            else -> "B"
        }
    }

    val launcherTextABGroup by launcherTextABGroupLazy
    private val launcherTextCountlyGroupLazy = lazy {
        when (launcherTextABGroup) {
            "A" -> "2209_Launcher_photomakeup_makeupcam_textstring_a"
            "B" -> "2209_Launcher_photomakeup_makeupcam_textstring_b"
            else -> "2209_Launcher_photomakeup_makeupcam_textstring_o"
        }
    }

    @JvmStatic
    val launcherTextCountlyGroup by launcherTextCountlyGroupLazy
    /**
     * Only the price key is included, and reading this also fixes priceABGroup for the rest of the
     * process.
     */
    val countlyGroupList by lazy { priceCountlyGroup.toString() }

    /**
     * Whether the screen in front was opened for another app: the editor that another app handed
     * its photo to (it gives the photo back, with no save flow of the app's own).
     */
    @JvmStatic
    fun isLaunchedFromOtherApp(): Boolean {
        val activity = Globals.getInstance().currentActivity
        return activity is EditViewActivity && activity.isStartedFromOtherApp()
    }

    /**
     * Compares against the getter below, so every call re-runs the test config and package checks.
     */
    @JvmStatic
    fun isLauncherFragment2Active(): Boolean {
        return launcherFragmentClass == LauncherFragment2::class.java
    }

    /**
     * The two case names requested here must match the names compared in onAbTestingSuccess, or
     * the returned cases are skipped. The task uses the ALWAYS_NETWORK strategy at HIGH priority
     * and routes success and error to the two handlers below.
     */
    internal fun createAbTestingTask(): Disposable {
        return Factory.CaseResultBuilder(NetworkTaskHelper.instance.requestContext(),
                ImmutableList.of(
                        "2209_Launcher_photomakeup_makeupcam_textstring",
                        "ymk_android_v6_00_202208ChangePrice"
                )
        )
                .cacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .priority(NetworkTaskManager.TaskPriority.HIGH)
                .build()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        { onAbTestingSuccess(it) },
                        {
                            onAbTestingError(it)
                        }
                )
    }

    /**
     * Each case is matched by name, ignoring case. Cases with other names are ignored, and a later
     * case with the same name overwrites the group stored for the earlier one.
     */
    private fun onAbTestingSuccess(response: GetCaseResultResponse) {
        Log.info("LauncherUtil", "requestIAPABTesting onSuccess")
        if (CollectionUtils.isEmpty(response.cases)) {
            return
        }
        for (case in response.cases) {
            // Locale.US keeps lowercasing independent of the device locale, so "I" stays "i" under
            // a Turkish locale. Only the reported value is lowercased: group "B" is stored as "B"
            // and reported as "b".
            val lowCaseGroup = case.group.lowercase(Locale.US)
            when {
                "ymk_android_v6_00_202208ChangePrice".equals(case.caseName, true) -> {
                    // Storing here does not change priceABGroup if it was already read in this
                    // process, since that value is lazy.
                    launcherSharedPreferenceStorage.setPriceGroup(case.group)
                    reportGroupResult(YMKGroupInfoEvent.Group.PRICE_CHANGE.value, lowCaseGroup);
                }
                "2209_Launcher_photomakeup_makeupcam_textstring".equals(case.caseName, true) -> {
                    launcherSharedPreferenceStorage.setLauncherTextGroup(case.group)
                    reportGroupResult(YMKGroupInfoEvent.Group.LAUNCHER_TEXT_STRING.value, lowCaseGroup);
                }
            }
        }
    }

    /**
     * Reports the same failure label for both tests. The label reflects connectivity at the time
     * of the error, not the cause carried by the throwable.
     */
    private fun onAbTestingError(throwable: Throwable) {
        val result = if (!NetworkUtils.isConnected()) "no_network" else "others"
        reportGroupResult(YMKGroupInfoEvent.Group.PRICE_CHANGE.value, result);
        reportGroupResult(YMKGroupInfoEvent.Group.LAUNCHER_TEXT_STRING.value, result);
    }

    /**
     * Computed on every access and never cached, unlike the lazy groups above.
     */
    val launcherFragmentClass: Class<out BeautyCircleBaseFragment>
        get() {
            Log.debug("LauncherUtil",
                    "getLauncherFragmentClass(): TestConfigHelper.getInstance().launcherABTesting = ${TestConfigHelper.getInstance().launcherAbTesting}")
            val launcherTest = TestConfigHelper.getInstance().launcherAbTesting

            // A test configuration forces the group, otherwise the package decides
            val group = when (launcherTest) {
                TestConfigHelper.LauncherABTesting.A -> "A"
                TestConfigHelper.LauncherABTesting.B -> "B"
                else -> if (PackageUtils.useDefaultLauncher()) "A" else "B"
            }

            Log.debug("LauncherUtil", "getLauncherFragmentClass() group = $group")
            // Only "B" selects LauncherFragment2; "A" falls through to LauncherFragment.
            return if ("B" == group) {
                LauncherFragment2::class.java
            } else {
                LauncherFragment::class.java
            } as Class<out BeautyCircleBaseFragment>
        }

    /**
     * Both savers write straight through to the shared storage and keep no state in this object.
     */
    @JvmStatic
    fun saveLauncherTimestamp(value: Long) {
        launcherSharedPreferenceStorage.setLauncherTimestamp(value)
    }

    @JvmStatic
    fun saveLauncherCounter(value: Int) {
        launcherSharedPreferenceStorage.setLauncherCounter(value)
    }

    /**
     * Starts the A/B group request, or returns null when no request is needed.
     */
    @JvmStatic
    fun requestABResultIfNeeded(): Disposable? {
        var result: Disposable? = null
        // When testing is skipped, no events are sent and null is returned, so callers must handle
        // a null task.
        if (!PackageUtils.isAbTestingSkipped()) {
            // Request events are sent before the task is created, so each request is logged even
            // if the task later fails.
            requestGroupResultRequest(YMKGroupInfoEvent.Group.PRICE_CHANGE.value)
            requestGroupResultRequest(YMKGroupInfoEvent.Group.LAUNCHER_TEXT_STRING.value)
            result = createAbTestingTask()
        } else {
            Log.info("LauncherUtil", "requestABResult no need to request")
        }
        return result
    }

    /**
     * Sends a GET event for one test. Depending on the check on result, the value may be replaced
     * by "no_network" or "others" based on current connectivity, the same labels onAbTestingError
     * uses.
     */
    private fun reportGroupResult(type: String, result: String) {
        val valueResult = if (StringUtils2.isEmpty(result)) {
            if (!NetworkUtils.isConnected()) "no_network" else "others"
        } else result

        val map = HashMap<String, String>()
        map["operation"] =
                YMKGroupInfoEvent.Operation.GET.value
        map["result"] = valueResult
        map["user_type"] =
                if (AppVersionUtil.isUpgradeUser()) YMKGroupInfoEvent.User.UPGRADE.value
                else YMKGroupInfoEvent.User.NEW.value
        map["group_type"] =
                type
        YMKGroupInfoEvent
                .create(map)
                .send()
    }

    /**
     * Sends a REQUEST event for one test, recording "yes" or "no" for whether a network connection
     * exists at request time.
     */
    private fun requestGroupResultRequest(type: String) {
        val network = if (NetworkUtils.isConnected()) "yes" else "no"

        val map = HashMap<String, String>()
        map["operation"] =
                YMKGroupInfoEvent.Operation.REQUEST.value
        map["network"] = network
        // user_type is UPGRADE or NEW according to AppVersionUtil, the same rule reportGroupResult
        // applies.
        map["user_type"] =
                if (AppVersionUtil.isUpgradeUser()) YMKGroupInfoEvent.User.UPGRADE.value
                else YMKGroupInfoEvent.User.NEW.value
        map["group_type"] = type
        YMKGroupInfoEvent
                .create(map)
                .send()
    }
}
