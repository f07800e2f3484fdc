/*
 * Hosts the launcher screen's logic: it routes taps on featured, look, editor-pick and live items
 * to deep links or live launches, shows promotional popups, the churn-recovery dialog and a
 * device-update hint, and drives the one-on-one consultation tile in the bottom layout. Launch
 * intent extras are read first and switch off later promotion steps. Several view fields, such as
 * bottomLayout, bannerTile2, adImage, titleText and bannerImage2, are force-unwrapped, so they
 * must be assigned before the tile methods run. Mutable fields like bannerAd, cardController and
 * animateEnabled are shared between the tile, dialog and promotion paths.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import activityutils.ActivityUtils
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.databinding.LauncherBindingBase
import app.helpers.NetworkUtils
import app.helpers.TileViewChecker
import app.helpers.ToastLogger
import app.ui.DisposableHost
import churn.ChurnRecoveryDialog
import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.model.network.NetworkUser
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.utility.LiveLauncher
import com.torletro.beautycircle.utility.doserver.DoNetworkBA
import com.torletro.beautycircle.utility.doserver.DoNetworkManager
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pf.common.android.PackageUtils
import com.pf.common.utility.PromisedTask
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData
import launcheritems.EditorChoiceItem
import launcheritems.FeaturedItem
import launcheritems.LauncherBadgeItem
import launcheritems.LauncherLiveShowItem
import launcheritems.PellaLia
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import rx.RxConsumer
import scroll.ScrollHelper
import startup.StartupState
import tiles.Tile
import tracking.LiveTracker
import w.dialogs.AlertDialog
import ycl.livecore.model.network.NetworkLive

class LauncherFragment2 : BeautyCircleBaseFragment() {

    /**
     * Set from the launch intent in readLauncherIntentFlags, as is skipPromoteForNewUser.
     */
    var skipPromoteForChurnUser = false
    var bannersInitialized = false
    var skipPromoteForNewUser = false
    /**
     * Set the first time isSystemUpdateExpire passes its activity check, whether or not a dialog
     * follows, so the update hint is evaluated at most once per fragment instance.
     */
    var alertShown = false
    /**
     * Replaced with a new ONE_ON_ONE controller each time showVideoConsultationUserTile finds the
     * video button available; the old controller's current index seeds the new one.
     */
    var bannerAd: BannerAdController? = null
    /**
     * Stamped when a server tile is shown in the one-on-one slot, not when it is clicked.
     */
    var lastClickTime = 0L
    lateinit var binding: LauncherBindingBase

    var adController2: AdController2? = null
    var adBinding: ChurnRecoveryDialog? = null
    /**
     * Cleared when the churn dialog is shown, and set again when a promote_churn intent arrives
     * while no dialog is present.
     */
    var animateEnabled = true

    // tile banner
    var liveViewPager: LiveViewPager? = null
    var bannerTile: ObservableRelativeLayout? = null
    var bannerTile2: ObservableRelativeLayout? = null
    var bannerImage2: ImageView? = null
    var adImage: ImageView? = null
    var titleText: TextView? = null
    var secondaryTile: ObservableRelativeLayout? = null
    var bottomLayout: ObservableRelativeLayout? = null
    var bannerRegionA: ObservableRelativeLayout? = null
    var adController: TileViewChecker? = null
    var bannerView: View? = null

    lateinit var scrollListener: ScrollHelper.OnScrollListener
    lateinit var tileLayoutObserver: ObservableRelativeLayout.Observer
    val adHelper2 = AdHelper.create(this)
    lateinit var clickListener: View.OnClickListener
    lateinit var backClickListener: View.OnClickListener
    lateinit var closeClickListener: View.OnClickListener
    lateinit var hideTileRunnable: Runnable
    lateinit var activityHolder: RxConsumer<Activity>
    /**
     * Created lazily on first need and reused, so repeated calls add the same listener instance.
     */
    var layoutChangeListener2: View.OnLayoutChangeListener? = null
    /**
     * Holds the tile currently shown in the one-on-one slot, or null when the default artwork is
     * used; its index feeds the hide delay.
     */
    var cardController: Tile? = null
    /**
     * Filled from the DISPLAY_RATE_US launch extra, not from any loading state.
     */
    var isLoading: Boolean = false

    /**
     * Shows a hint dialog with a button to open system update only on devices whose manufacturer
     * and model match an entry from ABTestController.getHuaweiDeviceList and whose build is older
     * than that entry's validOSVer.
     */
    fun isSystemUpdateExpire() {
        if (!ActivityUtils.isValid(getActivity())) {
            return
        }

        if (this.alertShown)
            return
        this.alertShown = true

        val activity = getActivity() as LauncherActivity?

        // Only devices on the list whose OS build is older than the required one get the hint
        var alertDevice = false
        // Manufacturer and model are compared case-insensitively, and the loop stops at the first
        // matching entry even when its build number cannot be parsed.
        for (device in ABTestController.getHuaweiDeviceList()) {
            if (device.manufacturer.equals(Build.MANUFACTURER, true) &&
                device.model.equals(Build.MODEL, true)
            ) {
                // Only the leading digits of Build.VERSION.INCREMENTAL count; "120.0.3" gives 120,
                // compared against validOSVer, while a value starting with a letter never matches
                // and no dialog appears.
                val m = Pattern.compile("^(\\d+)").matcher(Build.VERSION.INCREMENTAL)
                if (m.find()) {
                    val ver = Integer.parseInt(m.group(1))
                    if (ver < device.validOSVer) {
                        alertDevice = true
                    }
                }
                break
            }
        }

        if (alertDevice) {
            AlertDialog.Builder(activity!!)
                .useDefaultStyle()
                .setNegativeButton(R.string.dialog_Ok, null)
                .setPositiveButton(
                    R.string.dialog_huawei_system_update_btn
                ) { di, i -> openSystemUpdateOnClick(activity, this, di, i) }
                .setMessage(R.string.dialog_system_update_hint)
                .show()
        }
    }

    /**
     * Ad links wait for the ad step before opening; both runnables share one closeable holder from
     * the activity, so the waiting step and the final open work on the same holder. Other links go
     * straight to Intents.handleDeepLink with the launcher_banner source.
     */
    fun handleDeeplink(actionUrl: Uri) {
        val deepLinkUri = actionUrl.toString()
        val isAdLink = SmashboxAIHelper.isAdLink(deepLinkUri)
        if (isAdLink && ActivityUtils.isValid(this.activity)) {
            val activity = requireActivity() as LauncherActivity
            val closeableHolder = activity.supportInstance().createCloseableHolder()
            val readyRunnable = Runnable { openDeeplinkBanner(activity, actionUrl, closeableHolder) }
            val runnable = ActivityWaitRunnable(activity, readyRunnable, closeableHolder)
            SmashboxAIHelper.runWithAd(readyRunnable, runnable)
        } else {
            Intents.handleDeepLink(this.activity, actionUrl, "deeplink", "launcher_banner")
        }
    }

    /**
     * Must run before the promotion checks that read the skip flags; it also handles and strips
     * the promote_churn extra.
     */
    fun readLauncherIntentFlags(intent: Intent) {

        isLoading = intent.getBooleanExtra("DISPLAY_RATE_US", false)

        skipPromoteForNewUser = intent.getBooleanExtra("skip_promote_subscription_for_new_user", false)
        skipPromoteForChurnUser = intent.getBooleanExtra("skip_promote_subscription_for_churn_user", false)
        handlePromoteChurnIntent(intent)
    }

    /**
     * An empty link is ignored silently.
     */
    fun handleLauncherBannerItem(item: FeaturedItem, source: String) {
        if (item.link.length > 0) {
            startDeepLink(item.link, source, null)
        }
    }

    /**
     * Connectivity is checked before the link, so an item without a link still shows the network
     * error dialog when offline.
     */
    fun handleLauncherLinkItem(item: PellaLia, source: String) {
        if (!com.pf.common.utility.NetworkStatus.isConnected()) {
            // No network
            this.showNetworkErrorDialog()
            return
        }

        if (item.link.length > 0) {
            startDeepLink(item.link, source, null)
        } else {
            com.pf.common.utility.Log.d("LauncherFragment2", "Link is empty, do nothing")
        }
    }

    /**
     * Returns true when the device is NOT supported, after showing a toast; callers stop on true.
     */
    fun checkDeviceSupported(): Boolean {
        if (!com.pf.makeupcam.utility.DeviceSupport.isSupported()) {
            ToastLogger.show(R.string.Message_Dialog_Unsupport_Device)
            return true
        }
        return false
    }

    fun handleLauncherEditorChoiceItem(item: EditorChoiceItem) {
        com.pf.common.utility.Log.d("LauncherFragment2", "handleLauncherEditorChoiceItem, item:$item")

        val uri = Uri.parse(item.actionUrl).buildUpon().build()
        Intents.handleDeepLink(activity, uri, "launcher_editor_pick", null)
    }

    /**
     * Reads IS_LAUNCHER_TO_STORE and removes it from the activity intent at once, so the flag
     * counts for one check only; the captured value is then passed with the promote-subscription
     * result to checkPromoteSubscribe2.
     */
    fun consumeLauncherToStoreFlag(): xt.a_2 {
        val activity = requireActivity()
        val intent = activity.getIntent()
        var isLauncherToStore = false
        if (intent != null) {
            isLauncherToStore = intent.getBooleanExtra("IS_LAUNCHER_TO_STORE", false)
            intent.removeExtra("IS_LAUNCHER_TO_STORE")
        }
        val isCheckPromote = isLauncherToStore
        return checkPromoteSubscribe().C { result: Boolean? -> checkPromoteSubscribe2(isCheckPromote, this@LauncherFragment2, result) }
    }

    /**
     * A live id of zero or below is only logged. An ended show opens its post when a postId exists
     * and does nothing otherwise; any other status records the click, tags the live source and
     * launches the live screen with the intro skipped.
     */
    fun handleLauncherLiveShowItem(item: LauncherBadgeItem) {
        com.pf.common.utility.Log.d("LauncherFragment2", "handleLauncherLiveShowItem, item:$item")

        if (item.liveInfo.liveId.toLong() > 0) {
            if (NetworkLive.Status.from(item.liveInfo.status) == NetworkLive.Status.Ended) {
                val postId = item.liveInfo.postId
                if (postId != null) {
                    openCameraPost(postId.toLong())
                }
            } else {
                getViewModel().onLiveShowItemClicked(item)
                LiveTracker.setSource("ymk_launcher_banner_bottom")
                LiveLauncher.with(activity).setShowIntro(false).setLiveInfo(item.liveInfo).launch()
            }
        } else {
            com.pf.common.utility.Log.w("LauncherFragment2", "live id is less than 0!!")
        }
    }

    fun handleLauncherPellaLia(look: LauncherLiveShowItem, source: String) {
        val deeplink: String
        if (look.isLive) {
            if (look.type == "Look") {
                deeplink = "ymk://" + this@LauncherFragment2.getString(R.string.host_makeupcam) +
                        "?Type=look&Guid=" + look.guid
            } else {
                deeplink = "ymk://action/tryMKCollection?guid=" + look.guid +
                        "&editMode=Live&MkVer=62.0&CoVer=" + Value.Version.CO_VERSION +
                        "&disableLivePreview=true"
            }
        } else {
            if (look.type == "Look") {
                deeplink = "ymk://" + this@LauncherFragment2.getString(R.string.host_trylooks) +
                        "?Guid=" + look.guid
            } else {
                deeplink = "ymk://action/tryMKCollection?guid=" + look.guid +
                        "&editMode=Edit&MkVer=62.0&CoVer=" + Value.Version.CO_VERSION +
                        "&disableLivePreview=true"
            }
        }
        com.pf.common.utility.Log.d("LauncherFragment2", "handleLauncherPellaLia(): deeplink = $deeplink")
        // The source is passed both as the source and as the third argument of startDeepLink.
        startDeepLink(deeplink, source, source)
    }

    /**
     * The dialog is created once and cached in adBinding, so a later call reuses it and its new
     * data reaches only the dismiss listener. It is shown only while its dialog is null, meaning
     * not already showing; tiles are made unclickable and back cannot cancel it until
     * onChurnDialogDismiss runs.
     */
    fun showSubscriptionChurnRecoveryDialog(data: SubscriptionChurnRecoveryData) {
        var adBinding = this.adBinding
        if (adBinding == null) {
            adBinding = ChurnRecoveryDialog.newInstance(data)
            this.adBinding = adBinding
        }
        if (adBinding!!.dialog == null) {
            setTilesClickable(false)
            adBinding!!.isCancelable = false
            adBinding!!.setDismissListener { di ->
                onChurnDialogDismiss(this, data, di)
            }
            showDialogFragment(adBinding!!, "subscriptionChurnRecoveryDialog")
            animateEnabled = false
        }
    }

    /**
     * Resets the churn promote time and count to zero only when promote_churn is set and no dialog
     * is showing; the extra is removed in every case, so the same intent does not reset them
     * again.
     */
    fun handlePromoteChurnIntent(intent: Intent?) {
        if (intent != null) {
            if (intent.getBooleanExtra("promote_churn", false) && !hasDialog()) {
                animateEnabled = true
                IAPHelper.setChurnPromoteTime(0L)
                IAPHelper.setChurnPromoteCount(0L)
            }
            intent.removeExtra("promote_churn")
        }
    }

    /**
     * Skips preload and brand builds, pending startup, unavailable promotions, and cases where the
     * promote or churn dialog was already shown; the cloud config must exist and the current time
     * must fall within its start and end dates.
     */
    fun handlePromoteIapDialog() {
        if (PackageUtils.isPreloadVersion() || PackageUtils.isBrandVersion() || StartupState.isPending() || !IAPInfo.getInstance().isPromoteAvailable() || getViewModel().isPromoteDialogShown() || getViewModel().isChurnDialogShown()) {
            return
        }
        val cloudSettingUtils = CloudSettingUtils
        val config = cloudSettingUtils.getPromoteIapPopupConfig() ?: return
        val now = System.currentTimeMillis()
        if (now < config.start_date || now > config.end_date) {
            com.pf.common.utility.Log.w("LauncherFragment2", "handlePromoteIapDialog, early return")
            return
        }

        val displayTimes = config.popup_duration
        com.pf.common.utility.Log.w("LauncherFragment2", "handlePromoteIapDialog, popup_duration: ${config.popup_duration}, launcher_pageview: ${config.launcher_pageview}")
        val message = config.text
        // popup_duration is in days, so 3 becomes 259,200,000 ms passed with the last popup time
        // to NetworkUtils.isExpired; a duration of zero or a missing text stops here.
        if (displayTimes > 0 && NetworkUtils.isExpired(LauncherUtil.getInstance().getPromoteIapPopupTime(), TimeUnit.DAYS.toMillis(displayTimes.toLong())) && message != null) {
            val displayPage = config.launcher_pageview
            // The stored page view count plus one is compared with launcher_pageview: with a
            // threshold of 5 and a stored 2, currentPage 3 does not exceed it and the toast shows;
            // with a stored 5, currentPage 6 is only saved and nothing shows.
            val currentPage = LauncherUtil.getInstance().getLauncherPageView() + 1
            if (displayPage < currentPage) {
                LauncherUtil.setLauncherPageView(currentPage)
            } else {
                val toast = cloudSettingUtils.getLocalizedText(message)
                // An empty localized string shows nothing.
                if (toast.isNotEmpty()) {
                    binding.promoteIapText.text = toast
                    showDiscountToast()
                }
            }
        }
    }

    /**
     * Both placeholder methods hide bottomLayout; they differ only in whether bannerTile2 is
     * shown.
     */
    fun showPlaceholderView() {
        this.bannerTile2!!.visibility = View.VISIBLE
        this.bottomLayout!!.visibility = View.GONE
    }

    fun hidePlaceholderView() {
        this.bannerTile2!!.visibility = View.GONE
        this.bottomLayout!!.visibility = View.GONE
    }

    /**
     * Three outcomes: any non-null advisor result shows the placeholder; otherwise a user logged
     * in at least getSelectedIndex days gets the consultation tile and the shown event; anyone
     * else gets a refresh. On error the choice depends only on whether video consultation is
     * enabled, and it runs on the main thread.
     */
    fun checkBeautyAdvisorUser(userId: Long, isInOfficeHour: Boolean?) {
        DoNetworkBA.checkIsBA(userId, true)
            .done(object : PromisedTask.TaskCallback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                override fun onDone(result: DoNetworkBA.Result<DoNetworkBA.IsBAResult>) {
                    if (result.getResult() != null) {
                        showPlaceholderViewFor(this@LauncherFragment2)
                    } else if (AccountManager.getDaysSinceLogin(Date()) >= getSelectedIndex(this@LauncherFragment2)) {
                        showVideoConsultationUserTileFor(this@LauncherFragment2, isInOfficeHour)
                        VideoConsultationUtility.onTileShown()
                    } else {
                        handleRefresh(this@LauncherFragment2)
                    }
                }

                override fun onError(e: PromisedTask.TaskError) {
                    DoNetworkManager.getInstance().log("LauncherFragment2", "[onError]isBA:$e")
                    Globals.runOnMainThread {
                        if (YMKNetworkAPI.isVideoConsultationEnabled()) {
                            showVideoConsultationUserTileFor(this@LauncherFragment2, isInOfficeHour)
                        } else {
                            handleRefresh(this@LauncherFragment2)
                        }
                    }
                }
            })
    }

    /**
     * Runs only in the global build outside the China store when there is no purchase record or
     * purchases were not restored; purchases are queried, then purchase history, with success and
     * failure logged. The resulting disposable is handed to the activity's DisposableHost, and a
     * null activity returns early.
     */
    fun showIapPromotion() {
        val disposableHost = activity as DisposableHost? ?: return
        if (PackageUtils.isGlobalVersion() &&
            !StoreProvider.CURRENT.isChina() &&
            (!IAPInfo.getInstance().hasPurchaseRecord() || !IAPHelper.isPurchaseRestored())
        ) {
            val iapUtils = IAPUtils()
            val checkToPurchase = iapUtils.queryPurchases(false)
                .r { queryPurchaseHistory(iapUtils) }
            disposableHost.addDisposable(checkToPurchase.P({ logSubscriptionSuccess() },
                { e: Throwable -> logSubscriptionFailure(e) }))
        }
    }

    fun showVideoConsultationUserTile(isInOfficeHour: Boolean?) {
        val bannerHelper =
        ActivityUtils.getBannerHelper(
            activity
        )
        val videoBtnAvailable = bannerHelper.isVideoButtonAvailable()
        if (videoBtnAvailable) {
            // The new controller starts from the old one's current index, 0 if there was none, so
            // tile rotation continues across refreshes.
            val recentNewBannerIdx = if (this.bannerAd != null) this.bannerAd!!.getCurrentIndex() else 0
            val type = BannerUtils.BannerAdUnitType.ONE_ON_ONE
            this.bannerAd = BannerAdController(type, recentNewBannerIdx)
            val tile = this.bannerAd!!.getNextTile()
            // With no tile, the default icon and text are shown, the click listener gets a null
            // action URL and cardController is cleared, so no hide timer is scheduled.
            if (tile == null) {
                wq.a_2.c(bottomLayout!!)
                    .v(R.drawable.ico_tile_ba_01_n)
                    .j(q3.c_2.a)
                    .G0(this.adImage!!)
                this.adImage!!.visibility = View.VISIBLE
                titleText!!.setText(R.string.one_on_one_consultation_tile_default_new)
                bannerImage2!!.setImageDrawable(null)
                bottomLayout!!.setOnClickListener(OneOnOneTileClickListener(null))
                this.cardController = null
            } else {
                wq.a_2.c(bottomLayout!!)
                    .x(
                        tile.imageUrl
                    )
                    .j(q3.c_2.a)
                    .G0(this.bannerImage2!!)
                this.adImage!!.visibility = View.GONE
                titleText!!.setText(tile.title)
                this.lastClickTime = System.currentTimeMillis()
                this.cardController = tile
                bottomLayout!!.setOnClickListener(
                    OneOnOneTileClickListener(
                        tile.actionUrl
                    )
                )
                // Any pending hide runnable is removed before a new one is posted, so only the
                // latest tile's timer can hide the slot.
                Globals.removeCallbacks(this@LauncherFragment2.hideTileRunnable)
                val adDuration = type.type
                // The tile's index is one-based for this lookup: a tile with index 1 asks
                // BannerUtils for the duration at position 0.
                val intences = cardController!!.index - 1
                postDelayed(hideTileRunnable, BannerUtils.getDisplayDuration(adDuration, intences))
            }
        }
        // The bottom layout is shown even when the video button is unavailable and no tile content
        // was set.
        bottomLayout!!.setVisibility(View.VISIBLE)

        // The SHOW event is sent only if the layout is already visible; otherwise the layout
        // listener is attached to report it later.
        if (adController!!.isVisible(bottomLayout)) {
            val type = BannerUtils.BannerAdUnitType.ONE_ON_ONE
            YMKLauncherPromoteTileEvent.setShown(type.type, true)
            val operation = YMKLauncherPromoteTileEvent.Operation.SHOW
            val adType = type.type
            trackPromoteTileEvent(operation, adType, cardController)
            com.pf.common.utility.Log.d("LauncherTileBanner", "send mOneOnOneBtn show event in showVideoConsultationUserTile")
        } else {
            if (this.layoutChangeListener2 == null) {
                this.layoutChangeListener2 = OneOnOneLayoutListener()
            }
            bottomLayout!!.addOnLayoutChangeListener(this.layoutChangeListener2)
        }
        val newTag = bottomLayout!!.findViewById<View>(R.id.one_to_one_new_icon)
        newTag?.setVisibility(if (LauncherUtility.isNewBadgeEnabled("TILE_NEW_BADGE_ONE_TO_ONE")) View.VISIBLE else View.GONE)
        val icon = bottomLayout!!.findViewById<View>(R.id.in_service_hours_icon)
        // The in-service icon is left untouched when isInOfficeHour is null, and is hidden
        // whenever the new badge is enabled, so the two markers are never shown together.
        if (icon != null && isInOfficeHour != null) {
            icon.visibility = if (isInOfficeHour && !LauncherUtility.isNewBadgeEnabled("TILE_NEW_BADGE_ONE_TO_ONE")) View.VISIBLE else View.GONE
        }
        bannerTile2!!.visibility = View.GONE
    }

    /**
     * Pauses the ad when visible is true and resumes it otherwise; with no adController2 both
     * branches do nothing.
     */
    fun onAdVisibilityChanged(visible: Boolean) {
        if (visible) {
            adController2?.pauseAd()
        } else {
            adController2?.resumeAd()
        }
    }

    fun refreshNetworkUser() {
        // The refresh flag is cleared before the request is issued, so the outcome of the request
        // does not affect it; the result goes to AccountRefreshTask.
        NetworkUser.setNeedRefresh(false)
        NetworkUser.refreshUserInfo(AccountManager.getAccessToken())
            .then(AccountRefreshTask())
    }

    /**
     * Adds a CrossType query parameter to the given link, keeping existing parameters; the same
     * cross-promote value serves as the deep-link source, with the social kit campaign.
     */
    fun openCrossPromote(link: String) {
        val uri = Uri.parse(link).buildUpon()
            .appendQueryParameter("CrossType", CrossPromote.UtmSource.YMK_CROSS_PROMOTE.value)
            .build()
        Intents.handleDeepLink(
            activity,
            uri,
            CrossPromote.UtmSource.YMK_CROSS_PROMOTE.value,
            CrossPromote.UtmCampaign.YMK_LAUNCHER_SOCIAL_KIT.value
        )
    }

    companion object
}
