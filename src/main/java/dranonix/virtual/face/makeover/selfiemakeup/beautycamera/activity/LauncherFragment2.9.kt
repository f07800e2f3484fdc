/*
 * Runs a launcher screen of banner tiles, ads, promotions and analytics, tied to the fragment
 * lifecycle. onResume refreshes view-model data, attaches press listeners and starts the banners.
 * onPause undoes that work by removing posted runnables and layout listeners and logging a hidden
 * event. onStart and onStop register and unregister one shared network callback. The
 * refresh-if-expired methods reload a tile once it has stayed visible for its configured interval.
 * Flags such as canShowAds and isAnimationEnabled act as one-shot gates: they are consumed when a
 * banner starts and reset in onPause, so each start runs once per resume.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import app.databinding.LauncherBindingBase

import com.torletro.beautycircle.BcLib
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import com.pf.common.utility.Log

import cu.f_2

import d9.AdPreloader

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData

import launcher.LauncherSession
import app.core.ReleasableResource
import i00.ChurnRecoveryGate
import app.ui.ActivityHelper
import app.ui.ActivityProvider
import app.ui.DisposableHost
import app.ui.ViewIds
import kr.ActivityUtils
import kr.EventLogger
import oc.LauncherAdBinding
import p4.AdPageTracker
import app.helpers.NetworkUtils
import app.helpers.TileVisibilityTracker
import sb.Tile
import tb.LauncherAd
import tb.LauncherAdManager

/**
 * Most fields are mutable shared state read across lifecycle callbacks. The view references must
 * be bound before onResume, because it dereferences them with !!.
 */
class LauncherFragment2 : BeautyCircleBaseFragment() {
    /**
     * Cleared in onPause; nothing shown here sets it back to true.
     */
    var bannersInitialized = false
    /**
     * Holds the last user-visible hint, despite its name: true means the fragment was reported
     * visible. It gates the shown and hidden launcher events in onResume, onPause and onStart.
     */
    var isPaused = false
    /**
     * Cleared by the first onStart that reloads the banner, so only that start treats the fragment
     * as newly created.
     */
    var activityCreated = false
    var adView: LauncherAd? = null
    var hasLoadedBanner = false
    var bannerTile: ObservableRelativeLayout? = null
    var secondaryTile: ObservableRelativeLayout? = null
    var cameraTile: ObservableRelativeLayout? = null
    var adBinding: LauncherAdBinding? = null
    var discoveryTile: ObservableRelativeLayout? = null
    var bannerRegionA: ObservableRelativeLayout? = null
    var isAutoShowDiscount = false
    var bannerRegionB: ObservableRelativeLayout? = null
    /**
     * Counts every onResume; a value of 1 marks the first show as a fresh launch rather than a
     * return.
     */
    var resumeCount = 0
    var bottomLayout: ObservableRelativeLayout? = null
    var discountToastAnimation: Animation? = null
    var bannerTile2: ObservableRelativeLayout? = null
    var isPromoteVisible = false
    var bannerView: View? = null
    var adController: TileVisibilityTracker? = null
    lateinit var binding: LauncherBindingBase
    var bannerImage: ImageView? = null
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Baseline time in milliseconds from which the top tile's display time is measured.
     */
    var startTime = 0L
    /**
     * Position at which bannerAdHelper restarts its rotation in showPrimaryBanner.
     */
    var bannerIndex = 0
    var bannerAdHelper: BannerAdController? = null
    var bannerAd: BannerAdController? = null
    var bannerLayoutListener: View.OnLayoutChangeListener? = null
    var layoutChangeListener2: View.OnLayoutChangeListener? = null
    var bannerData: Tile? = null
    /**
     * Baseline time in milliseconds for the one-on-one tile's refresh check.
     */
    var lastClickTime = 0L
    var cardController: Tile? = null
    var isClickHandled = false
    val adHelper: AdHelper = AdHelper.forFragment(this)
    /**
     * One-shot gate consumed by showPrimaryBanner and set back to true in onPause.
     */
    var canShowAds = true
    /**
     * One-shot gate consumed by showSecondaryBanner and set back to true in onPause.
     */
    var isAnimationEnabled = true
    /**
     * In the auto-show path of onResume, the first resume clears this flag instead of scheduling
     * the launcher ad; later resumes schedule it.
     */
    var isTileVisible = true
    /**
     * Cleared by tryShowChurnRecovery when no recovery applies; the churn dialog is only shown
     * while this is still true.
     */
    var animateEnabled = true
    /**
     * Cleared when the discount toast animation ends.
     */
    var autoShowEnabled = true

    val clickListener: View.OnClickListener
    val layoutChangeListener: ObservableRelativeLayout.OnPressStateChangeListener
    /**
     * Posted by refreshAdBanners and removed in onPause, so it never runs while the fragment is
     * paused.
     */
    val refreshRunnable: Runnable
    val hideTileRunnable: Runnable
    /**
     * Installed by tryShowChurnRecovery just before the product query, so it receives that query's
     * result.
     */
    val purchaseListener: IAPUtils.QueryListener
    val activityHolder: f_2<Activity>

    override fun onPause() {
        Log.debug(
            "LauncherFragment2",
            "onPause start"
        )
        // The hidden event is only logged if the fragment was last reported visible.
        if (isPaused) {
            logLauncherHidden()
        }
        PreferenceHelper.putBoolean("HAS_SET_SEEN_LAUNCHER_SETTING", true)
        bannersInitialized = false
        Globals.getInstance().leavePage("launcher")
        canShowAds = true
        // Drops both pending runnables so no tile refresh fires after the screen leaves.
        Globals.removeCallbacks(refreshRunnable)
        isAnimationEnabled = true
        Globals.removeCallbacks(hideTileRunnable)
        // Each listener is removed and nulled together, so a second pause skips the removal. The
        // !! assumes a tile exists whenever its listener is set.
        if (bannerLayoutListener != null) {
            bannerTile!!.removeOnLayoutChangeListener(bannerLayoutListener)
            bannerLayoutListener = null
        }
        if (layoutChangeListener2 != null) {
            bottomLayout!!.removeOnLayoutChangeListener(layoutChangeListener2)
            layoutChangeListener2 = null
        }
        trackBannerLeave()
        getStateHolder().pauseUpdates()
        hideBanner()
        super.onPause()
        // Called with true here and with false in onResume, so the two calls bracket the visible
        // period.
        onAdVisibilityChanged(true)
        Log.debug(
            "LauncherFragment2",
            "onPause end"
        )
    }

    fun openSkincare() {
        val ymkLieListener = ActivityUtils.forFragment(this);
        // Nothing is logged or started unless the ActivityUtils check passes. The launcher
        // activity is finished only after skincare has been started.
        if (ymkLieListener.isValid()) {
            YMKLauncherEvent.EventBuilder(
                YMKLauncherEvent.TileType.SKINCARE,
                YMKLauncherEvent.Operation.CLICK
            ).send()
            ActivityHelper.startSkincare(activity)
            finishActivity()
        }
    }

    fun closeLauncherActivity() {
        // The cast requires the host to be a LauncherActivity; any other host makes it throw.
        initCenterAd()
        (activity as LauncherActivity).loadInterstitialAd()
    }

    override fun onResume() {
        Log.debug(
            "LauncherFragment2",
            "onResume start"
        )
        super.onResume()
        // Incremented before logLauncherShown reads it, so the first resume sees 1.
        resumeCount++
        getViewModel().refreshState()
        getViewModel().refreshTiles()
        getViewModel().refreshBanners()
        loadLauncherItems()
        LauncherSession.start()
        onAdVisibilityChanged(false)
        AdPreloader.getInstance().preload()
        // Clears stale pressed states left over from a tap that led away from the screen.
        bannerTile!!.isPressed = false
        secondaryTile!!.isPressed = false
        attachPressListeners(
            bannerTile2!!,
            bottomLayout!!,
            cameraTile!!,
            discoveryTile!!,
            bannerRegionA!!,
            bannerRegionB!!
        )
        loadPromoTiles()
        setTilesClickable(true)
        // With auto-show on, the first pass only clears isTileVisible. Later resumes schedule the
        // ad and wait for the activity to become ready.
        if (isAutoShow) {
            if (isTileVisible) {
                isTileVisible = false
            } else {
                scheduleLauncherAd(true)
            }
        }
        isClickHandled = false
        // Releases the cached image for the current id before resetting status. The id is then set
        // to -1 under the launcher page key, so no image stays selected.
        val statusId = StatusManager.getInstance().getCurrentImageId()
        ViewEngine.getInstance().releaseCache(statusId)
        StatusManager.getInstance().resetState()
        StatusManager.getInstance().setCurrentImageId(-1L, LauncherFragment.PAGE_KEY)
        StatusManager.getInstance().setImageInfo(null)
        showPrimaryBanner()
        getViewModel().refreshPromotions()
        // The first resume logs resumed=false; for example, resumeCount 2 logs true.
        if (isPaused || activityCreated) {
            logLauncherShown(if (resumeCount == 1) false else true)
        }
        Log.debug(
            "LauncherFragment2",
            "onResume end"
        )
    }

    override fun onStart() {
        super.onStart()
        // Loads the banner only when the fragment is visible or newly created. Clearing
        // activityCreated stops a later hidden start from reloading it.
        if (isPaused || activityCreated) {
            loadBanner(false)
            activityCreated = false
        }
        // The same callback object is registered here and unregistered in onStop, so starts and
        // stops must stay paired.
        val request = NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun onStop() {
        super.onStop()
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // The launcher ad is released only while the host reports it is on the launcher page.
        val launcherActivity = activity as LauncherActivity?
        if (launcherActivity != null && launcherActivity.isOnLauncherPage()) {
            val ad = adView
            if (ad != null) {
                LauncherAdManager.release(ad)
            }
        }
    }

    // Reloads the top banner tile once it has been shown for its refresh interval.
    @MainThread
    fun refreshPrimaryBannerIfExpired() {
        // Without tile data there is no index to look up an interval for.
        if (bannerData == null) {
            return
        }
        if (adController!!.isVisible(bannerTile)) {
            // Truncates to whole seconds. For example, 45,999 ms elapsed gives 45; with a 45,000
            // ms interval (45 after division) the tile reloads.
            val elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt().toLong()
            val type = BannerUtils.BannerAdUnitType.DEDEFP.type
            // The tile's index minus one selects the interval, and integer division turns the
            // milliseconds into seconds.
            if (elapsedSeconds >= BannerUtils.getRefreshInterval(type, bannerData!!.index - 1) / 1000) {
                loadBannerTile()
            }
        }
    }

    fun showDiscountToast() {
        // The animation is loaded and given its listener only once, then reused by later toasts.
        if (discountToastAnimation == null) {
            val animation = AnimationUtils.loadAnimation(
                Globals.getInstance(),
                R.anim.launcher_iap_discount_toast
            )
            discountToastAnimation = animation
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    binding.discountToastView.visibility = View.INVISIBLE
                    // The last toast time is recorded and the count reset to 0 only when no
                    // discount is pending.
                    if (!getViewModel().hasPendingDiscount()) {
                        LauncherUtil.setDiscountToastTime(System.currentTimeMillis())
                        LauncherUtil.setDiscountToastCount(0)
                    }
                    autoShowEnabled = false
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
        }
        // Deferred with Globals.post rather than started inline.
        Globals.post(Runnable { startBannerAnimation(this) })
    }

    // Reloads the one-on-one tile once it has been shown for its refresh interval.
    @MainThread
    fun refreshSecondaryBannerIfExpired() {
        if (adController!!.isVisible(bottomLayout) && cardController != null) {
            // Same check as the top tile, but measured from lastClickTime against the one-on-one
            // tile's index. A reload passes null.
            val elapsedSeconds = ((System.currentTimeMillis() - lastClickTime) / 1000).toInt().toLong()
            val type = BannerUtils.BannerAdUnitType.DEDEFP.type
            if (elapsedSeconds >= BannerUtils.getRefreshInterval(type, cardController!!.index - 1) / 1000) {
                showVideoConsultationUserTile(null)
            }
        }
    }

    fun scheduleLauncherAd(waitForActivity: Boolean) {
        // Records entering the launcher page and resumes the ad helper before either branch runs.
        AdPageTracker.onPageEnter("launcher")
        adHelper.resume()
        if (waitForActivity) {
            val fragmentActivity = activity
            // A dead activity ends the call with nothing scheduled. The host must implement both
            // ActivityProvider and DisposableHost, or the casts throw.
            if (ActivityUtils.isActivityAlive(fragmentActivity)) {
                val provider = fragmentActivity as ActivityProvider
                val disposableHost = fragmentActivity as DisposableHost
                val activityObservable = provider.activityObservable()
                // The subscription goes into the host's disposables so it ends with the activity.
                // onActivityReady receives the emitted activity.
                disposableHost.addDisposable(
                    activityObservable.M0(1L).G0(
                        { readyActivity -> onActivityReady(this, readyActivity) },
                        eu.a_2.e()
                    )
                )
            }
        } else {
            setupContent()
        }
    }

    fun tryShowChurnRecovery(): Boolean {
        // A blocked gate or no connection returns false and clears animateEnabled.
        if (!ChurnRecoveryGate.isBlocked() && NetworkUtils.isConnected()) {
            val productIdList: MutableList<String> = ArrayList()
            val type: YMKChurnRecoveryEvent.UserType
            // A cancelled free trial takes priority and adds its own purchase id. Otherwise the
            // user must have a cancelled subscription, or the method clears animateEnabled and
            // returns false.
            if (IAPHelper.isFreeTrialCancelled()) {
                productIdList.add(IAPHelper.getFreeTrialPurchaseId())
                type = YMKChurnRecoveryEvent.UserType.cancel_free_trial
            } else {
                if (!IAPHelper.isSubscriptionCancelled()) {
                    animateEnabled = false
                    return false
                }
                type = YMKChurnRecoveryEvent.UserType.cancel_subscribe
            }
            // Group "B" uses the AB one-month id. Other groups, or a missing AB id, fall back to
            // the regular one-month id when it is non-empty.
            val abOneMonthPurchaseId =
                if ("B" == LauncherUtil.getAbTestGroup()) IAPUtils.purchaseIds.get(
                    IAPUtils.purchaseIdType.AB_ONE_MONTH.pidName
                ) else null
            if (abOneMonthPurchaseId != null) {
                productIdList.add(abOneMonthPurchaseId)
            } else {
                val oneMonthPurchaseId =
                    IAPUtils.purchaseIds.get(IAPUtils.purchaseIdType.ONE_MONTH.pidName)
                if (oneMonthPurchaseId != null && oneMonthPurchaseId.isNotEmpty()) {
                    productIdList.add(oneMonthPurchaseId)
                }
            }
            val renewPurchaseId =
                IAPUtils.purchaseIds.get(IAPUtils.purchaseIdType.CANCELLED_SUBSCRIBER.pidName)
            if (renewPurchaseId != null && renewPurchaseId.isNotEmpty()) {
                productIdList.add(renewPurchaseId)
            }
            // With no products to query, this returns false without touching animateEnabled.
            if (productIdList.isEmpty()) {
                return false
            }
            // Example: a cancelled subscription in group A with one-month id x and renewal id y
            // queries [x, y] as cancel_subscribe. It also shows the dialog if animateEnabled is
            // still true.
            if (renewPurchaseId != null && animateEnabled) {
                val subscriptionChurnRecoveryData = SubscriptionChurnRecoveryData()
                subscriptionChurnRecoveryData.userStatus = type
                subscriptionChurnRecoveryData.purchaseId = renewPurchaseId
                showSubscriptionChurnRecoveryDialog(subscriptionChurnRecoveryData)
            }
            // The listener is set before the query so the query's results reach it.
            IAPUtils.setQueryListener(purchaseListener)
            IAPUtils.queryProducts(productIdList, type)
            return true
        }
        animateEnabled = false
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored before the hidden branch, so later callbacks see the new visibility.
        isPaused = isVisibleToUser
        if (!isVisibleToUser) {
            // When hidden, the event is logged only once bannerImage exists, and any launcher ad
            // is hidden.
            if (bannerImage != null) {
                logLauncherHidden()
            }
            if (adView != null) {
                adView!!.hide()
            }
        }
    }

    fun loadBeautyCircleStatus() {
        if (ActivityUtils.isActivityAlive(activity)) {
            val disposableHost = activity as DisposableHost?
            if (disposableHost != null) {
                // The token request is added to the host's disposables. Its status passes through
                // resolveTokenStatus, and the boolean result goes to onTokenResult.
                disposableHost.addDisposable(
                    BcLib.getInstance().getTokenStatus(false).B { tokenStatus ->
                        resolveTokenStatus(
                            tokenStatus
                        )
                    }.Q(zt.a_2.c()).c0({ aBoolean ->
                        onTokenResult(
                            this,
                            aBoolean
                        )
                    }, eu.a_2.e())
                )
            }
        }
    }

    fun refreshLauncherContent() {
        // The main content is made visible only after all reloads and the cloud-setting refresh
        // have been requested.
        getViewModel().reloadContent()
        getViewModel().reloadSections()
        getViewModel().reloadCards()
        CloudSettingUtils.INSTANCE.refresh()
        binding.mainContent.visibility = View.VISIBLE
    }

    fun logLauncherShown(isResumed: Boolean) {
        // Resetting first makes the resumed flag apply only to this show event.
        YMKLauncherEvent.reset()
        YMKLauncherEvent.resumed = isResumed
        YMKLauncherEvent.EventBuilder(
            YMKLauncherEvent.TileType.LAUNCHER,
            YMKLauncherEvent.Operation.SHOW
        ).send()
        val bundle = Bundle()
        // Reports "true" whenever an account token exists, whatever its value.
        bundle.putString("BC_login_status", if (AccountManager.getAccountToken() == null) "false" else "true")
        EventLogger.getInstance().logEvent("status", bundle)
    }


    fun logLauncherHidden() {
        adHelper.pause()
        // The !! requires launcherAdOnly to already hold a value. The two entry fields are always
        // opposite: ad-only gives "no" and "yes", otherwise "yes" and "no".
        val isLauncherAdOnly = getViewModel().launcherAdOnly().value!!
        YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NONE, YMKLauncherEvent.Operation.NONE)
            .withViews(adController!!.getViewedTiles())
            .withYtEntry(if (isLauncherAdOnly) "no" else "yes")
            .withIgEntry(if (isLauncherAdOnly) "yes" else "no")
            .withScrollDown()
            .send()
        // Cleared after the event is sent, so direct launch counts only until the first hide.
        YMKLauncherEvent.directLaunchEnabled = false
    }

    fun showSecondaryBanner() {
        // Starts bannerAd and refreshes the account at most once between pauses.
        if (isAnimationEnabled) {
            isAnimationEnabled = false
            bannerAd?.start()
            refreshAccountState()
        }
    }

    fun showPrimaryBanner() {
        // Quick launch hides the top banner tile.
        if (QuickLaunchPreferenceHelper.Companion.isQuickLaunchOn()) {
            bannerTile!!.setVisibility(View.GONE)
        } else {
            // The rotation restarts at bannerIndex before the tile loads; nothing happens until
            // onPause resets the gate.
            if (canShowAds) {
                canShowAds = false
                if (bannerAdHelper != null) {
                    bannerAdHelper!!.startAt(bannerIndex)
                }
                loadBannerTile()
            }
        }
    }

    fun attachPressListeners(vararg viewList: ObservableRelativeLayout?) {
        // Null entries are skipped. Every tile shares one press listener and starts unpressed.
        for (view in viewList) {
            if (view != null) {
                view.setOnPressStateChangeListener(layoutChangeListener)
                view.setPressed(false)
            }
        }
    }

    fun scrollToTop(smooth: Boolean) {
        // The cached view must be a NestedScrollView. Either branch returns to the origin,
        // smoothly or immediately.
        if (smooth) {
            (findViewCached(ViewIds.nestedScrollView) as NestedScrollView).smoothScrollTo(0, 0)
        } else {
            (findViewCached(ViewIds.nestedScrollView) as NestedScrollView).scrollTo(0, 0)
        }
    }

    fun refreshAdBanners() {
        // Each tile is updated with its own ad unit type and data; either data value may be null.
        updateTileBannerByImpression(
            bannerTile!!,
            BannerUtils.BannerAdUnitType.DEDEFP.type,
            bannerData
        )
        updateTileBannerByImpression(
            bottomLayout!!,
            BannerUtils.BannerAdUnitType.ONE_ON_ONE.type,
            cardController
        )
        // These posts are what onPause cancels.
        Globals.post(refreshRunnable)
        Globals.post(hideTileRunnable)
    }

    fun onAdClick(view: View) {
        // The clicked view is ignored; every click opens the store with the same source.
        startIapWebStore("launcher_ad")
    }

    fun observeBannerData(data: LiveData<List<*>>) {
        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        // These methods must be called while a view exists, since viewLifecycleOwner throws
        // otherwise.
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateRetouchItems(this, list) })
    }

    fun observeOfferData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateFeaturedItems(this, list) })
    }

    fun observeTileData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateLiveShows(this, list) })
    }

    fun observeSecondaryData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateCardList(this, list) })
    }

    companion object {
        /**
         * Static so Java code can call it without the companion.
         */
        @JvmStatic
        fun closeResource(resource: ReleasableResource) {
            resource.close()
        }
    }
}
