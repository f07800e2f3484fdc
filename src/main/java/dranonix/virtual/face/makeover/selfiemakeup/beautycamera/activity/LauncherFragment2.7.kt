/*
 * Runs the launcher home screen: it wires the tile views, the promotional tile banners, a rotating
 * banner-ad tile, a center native ad and connectivity tracking into the fragment's view model.
 * onActivityCreated builds the touch listener for the horizontal tile strip, a
 * TileLayoutController over the tile and banner regions, and a NetworkCallback that turns
 * connectivity changes into NetworkStatus values. Page visibility drives the rest:
 * onVisibilityChanged schedules the launcher ad, loads the promo tiles once and activates the
 * banner helper. onPageInvisible destroys the ad view, stops the state holder, cancels posted
 * runnables, removes layout listeners and clears bannersInitialized, so the next visible pass
 * rebuilds the banners. Click handlers open other screens, and several of them finish the activity
 * afterwards.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import app.ads.AdPreferences
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextProvider
import badge.BadgeManager
import carousel.BannerHelper
import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.model.CompletePost
import com.torletro.beautycircle.model.network.NetworkPost
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.utility.AdRestriction
import com.torletro.beautycircle.utility.DialogUtils
import com.torletro.beautycircle.utility.doserver.DoNetworkManager
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pf.common.android.PackageUtils
import com.pf.common.rx.schedulers.MoreSchedulers
import com.pf.common.utility.Log
import com.pf.common.utility.PromisedTask
import com.pfAD.AdBase
import common.ActivityUtils
import common.ResUtils
import app.databinding.LauncherBindingBase
import errors.ErrorConsumers
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Meri_Add_Wali_Class
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.NetworkStatus
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import gl.GlInfo
import iap.IAPExceptUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nativead.AdManager
import nativead.AdView
import resultpage.ResultPageUtils
import tile.Tile
import tiles.TileLayoutController
import app.ui.ActivityHelper
import app.ui.DisposableHost
import app.ui.ViewIds
import widget.HorizontalScrollView
import widget.TileScrollTouchListener
import widget.dialogs.AlertDialog

// Launcher home screen: tiles, promote banners, center ad and network state.
class LauncherFragment2 : BeautyCircleBaseFragment() {
    /**
     * Guards loadPromoTiles so the banners are set up once per visible period. It is set true
     * after setup and cleared in onPageInvisible.
     */
    var bannersInitialized = false
    var isStarted = false
    var isInitialized = false
    var pager: ViewPager? = null
    /**
     * Set true in onActivityCreated once the view-dependent wiring has started.
     */
    var activityCreated = false
    var viewPager: LiveViewPager? = null
    var adView: AdView? = null
    var bannerHelper: BannerHelper? = null
    var bannerTile: ObservableRelativeLayout? = null
    var secondaryTile: ObservableRelativeLayout? = null
    var makeupTile: ObservableRelativeLayout? = null
    var quickTile: ObservableRelativeLayout? = null
    var bannerRegionA: ObservableRelativeLayout? = null
    var bannerRegionB: ObservableRelativeLayout? = null
    var bottomLayout: ObservableRelativeLayout? = null
    var bannerTile2: ObservableRelativeLayout? = null
    var headerView: View? = null
    var rootContainer: ViewGroup? = null
    /**
     * Built in onActivityCreated from the tile and banner regions. updateTileBannerByImpression
     * dereferences it with !!, so that method must not run before onActivityCreated.
     */
    var adController: TileLayoutController? = null
    /**
     * A lateinit binding: loadLauncherItems reads nestedScrollView from it, so calling that method
     * before the binding is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LauncherBindingBase
    var bannerImage: ImageView? = null
    /**
     * Both connectivity fields are assigned in onActivityCreated and are unusable before it.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkCallback: ConnectivityManager.NetworkCallback
    var adController2: AdController2? = null
    /**
     * Replaced on every loadBannerTile call. The previous instance's bannerIndex is carried into
     * the new one, so the rotation continues where it left off.
     */
    var bannerAdHelper: BannerAdController? = null
    var bannerAdHelper2: BannerAdController? = null
    /**
     * Both layout listeners are removed from their views and nulled in onPageInvisible, so a
     * second invisible pass skips the removal.
     */
    var bannerLayoutListener: View.OnLayoutChangeListener? = null
    var layoutChangeListener2: View.OnLayoutChangeListener? = null
    /**
     * Assigned as the very last step of onActivityCreated.
     */
    lateinit var meraAD: Meri_Add_Wali_Class
    /**
     * Read with !! in loadBannerTile right after setupTileBannerContent, so it must be non-null by
     * the time a tile has been set up.
     */
    var bannerData: Tile? = null
    var scrollView: HorizontalScrollView? = null
    var bannerData2: Tile? = null
    var bannerImage2: ImageView? = null
    var isTileBannerShown = false
    val adHelper: AdHelper = AdHelper.create(this)
    /**
     * Reset to true in onPageInvisible, together with isAnimationEnabled below.
     */
    var canShowAds = true
    var isAnimationEnabled = true
    val clickListener: View.OnClickListener
    val scrollListener: AdManager.ScrollListener
    val makeupTileClickListener: View.OnClickListener
    val quickTileClickListener: View.OnClickListener
    /**
     * Posted by loadBannerTile to rotate the banner when more than one exists. It is removed
     * before every repost and in onPageInvisible, so at most one copy is pending.
     */
    val refreshRunnable: Runnable
    /**
     * Cancelled in onPageInvisible so it cannot fire while the page is hidden.
     */
    val hideTileRunnable: Runnable
    val howToClickListener: View.OnClickListener
    /**
     * Callbacks passed to LauncherUtility.setupTileBanner: A for the primary region, B for the
     * secondary region.
     */
    val promoPresenterA: LauncherUtility.TileBannerCallbacks
    val promoPresenterB: LauncherUtility.TileBannerCallbacks
    /**
     * Consumer used by subscribeOnShowOnce. activityHolder below is used by subscribeOnShow for
     * every emission.
     */
    val showSubscriberA: Consumer<Activity>
    val activityHolder: Consumer<Activity>

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so call this
     * only while it is.
     */
    fun showNetworkErrorDialog() {
        AlertDialog.Builder(requireActivity())
                .setTitle(R.string.bc_error_network_error)
                .setPositiveButton(R.string.dialog_Ok, null)
                .setMessage(R.string.bc_error_network_off)
                .show()
    }

    fun setupContent() {
        // Runs before the cloud refresh and the store-flag subscription; the later steps assume
        // the launcher activity has already been closed.
        closeLauncherActivity()
        CloudSettingUtils.instance.refresh()
        // The churn-recovery result is stored in the view model. The store-flag subscription that
        // follows is registered with the host activity: success opens the store page, and any
        // error goes to onPromoteError.
        getViewModel().setChurnRecovery(tryShowChurnRecovery())
        (activity as DisposableHost?)?.addDisposable(
                consumeLauncherToStoreFlag()
                        .subscribe(
                                { onStartStorePage(this) },
                                { onPromoteError(this, it) }
                        )
        )
        // The previous ad controller is released before the secondary banner may be shown.
        releaseAdController()
        // Only when the result page is enabled does this show the secondary banner and run a
        // forced cloud-setting fetch in addition to the refresh above.
        if (ResultPageUtils.isEnabled()) {
            showSecondaryBanner()
            CloudSettingUtils.builder()
                    .setForce(true)
                    .execute()
        }
        // Paired with stateHolder.stop in onPageInvisible.
        stateHolder.start()
    }

    /**
     * Hands the URL to the action-URL handler with a new empty Intent and false. Any Throwable it
     * raises is reported through showActionUrlError instead of propagating to the caller.
     */
    fun startActionUrl(url: String) {
        try {
            ActionUrlHelper.handleActionUrl(
                    url,
                    activity,
                    Intent(),
                    false
            )
        } catch (e: Throwable) {
            ActionUrlHelper.showActionUrlError(activity, e, null)
        }
    }

    /**
     * Idempotent within one visible period. For example, two onVisibilityChanged calls in a row
     * set the banners up only once, and after onPageInvisible clears the flag the next call sets
     * them up again.
     */
    fun loadPromoTiles() {
        if (bannersInitialized)
            return
        // The primary region is filled only outside the China store and only when tile banners are
        // enabled. The secondary region is always filled, and the flag is set even when the
        // primary is skipped.
        if (!StoreProvider.CURRENT.isChina() && AppVersionUtil.isTileBannerEnabled())
            LauncherUtility.setupTileBanner(activity, bannerRegionA, promoPresenterA, LauncherUtility.PRIMARY_TILE)
        LauncherUtility.setupTileBanner(activity, bannerRegionB, promoPresenterB, LauncherUtility.SECONDARY_TILE)
        bannersInitialized = true
    }

    fun startDeepLink(
            deepLink: String, source: String, trackingCode: String
    ) {
        Log.d("LauncherFragment2", "startLink() deeplink = $deepLink")
        // buildUpon().build() yields a Uri equal to the parsed one; source and trackingCode are
        // passed through unchanged.
        Intents.openDeepLink(activity, Uri.parse(deepLink).buildUpon().build(), source, trackingCode)
    }

    fun loadLauncherItems() {
        // Rebuilds the tile list in the view model from buildItemViews(true), laid out against the
        // nested scroll view.
        getViewModel().updateTiles(binding.nestedScrollView, false, buildItemViews(true))
    }

    /**
     * The tile is hidden when quick launch is enabled, and its click listener is attached only
     * when it is shown. onActivityCreated calls this only when the setting is off, so from there
     * it always takes the visible branch.
     */
    fun updateQuickTile() {
        if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            quickTile!!.visibility = View.GONE
        } else {
            quickTile!!.visibility = View.VISIBLE
            quickTile!!.setOnClickListener(quickTileClickListener)
        }
    }

    /**
     * Order matters: the click event is sent first, then the premium store page for `from` is
     * opened, and the launcher activity is finished last.
     */
    fun startIapWebStore(from: String) {
        YMKLauncherEvent.EventBuilder(
                YMKLauncherEvent.TileType.PREMIUM_BUTTON,
                YMKLauncherEvent.Operation.CLICK
        ).send()
        Log.d("LauncherFragment2", "startIAPWebViewActivity")
        ActivityHelper.startWebStore(activity, IAPWebStoreHelper.getPremiumUrl(from))
        finishActivity()
    }

    fun queryOneOnOneStatus() {
        // The user id is captured before the async call, so the result is matched against the
        // account that was active when the query started.
        val userId = AccountManager.getUserId()
        // Returns without any request if there is no host activity. The chain initializes the
        // network manager, then fetches the consult status, and delivers both outcomes on the main
        // thread.
        val host = activity as DisposableHost? ?: return
        host.addDisposable(
                DoNetworkManager.getInstance().initialize()
                        .flatMap { fetchConsultStatus(this, it) }
                        .subscribeOn(uu.a_2.c())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { onOneOnOneResult(userId, this, it) },
                                { onOneOnOneError(this, it) }
                        )
        )
    }

    /**
     * The extras badge is marked as clicked only if a badge manager exists and the extras item is
     * still flagged new. A LOOKS click event is always sent.
     */
    fun onLooksTileClicked() {
        val badgeManager = BadgeManager.getInstance()
        if (badgeManager != null && badgeManager.getBadgeState().isNew(NewBadgeState.BadgeItemType.ExtrasItem)) {
            YMKLauncherEvent.setExtrasBadgeClicked(true)
        }
        YMKLauncherEvent.EventBuilder(
                YMKLauncherEvent.TileType.LOOKS, YMKLauncherEvent.Operation.CLICK
        ).send()
        // IAP-only builds open the looks store with the launcher URL; other builds start
        // MoreMakeupActivity.
        if (PackageUtils.isIapOnlyBuild()) {
            if (ActivityUtils.isAvailable(activity)) {
                Log.d("LauncherFragment2", "startIAPWebViewActivity")
                ActivityHelper.startLooksStore(activity, IAPWebStoreHelper.getLauncherUrl("launcher"))
            }
        } else {
            val fragmentActivity = activity
            if (ActivityUtils.isAvailable(fragmentActivity)) {
                startActivity(Intent(fragmentActivity!!, MoreMakeupActivity::class.java))
            } else {
                Log.w("LauncherFragment2", "activity is not available to start another activity.")
            }
        }
        // Runs in every branch, including when no screen was started because the activity was
        // unavailable.
        finishActivity()
    }

    /**
     * Creates the center ad at most once per fragment, because a non-null adController2 skips
     * everything. It also requires a non-premium user, no ad restriction, ads enabled and no
     * low-memory restriction on the center ad.
     */
    fun initCenterAd() {
        if (adController2 == null && !IAPExceptUtils.isPremium() && !AdRestriction.isRestricted() && AdController.isAdEnabled()
                && !LowMemoryRestriction.isCenterAdRestricted()) {
            val launcherAd = AdController2(ActivityCallbacks.getCenterAdId(), requireActivity())
            launcherAd.setAdListener(object : AdBase.Listener() {

                override fun onAdFailed(i: Int) {
                    // Records the failure on the controller; nothing else is retried here.
                    launcherAd.setLoadFailed(true)
                }

                override fun onAdImpression(i: Int) {
                    launcherAd.checkAndShow()
                }

                override fun onAdLoaded(i: Int) {
                    // Switches to the main dispatcher through lifecycleScope, so the show check is
                    // dropped if the fragment's lifecycle is already destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        launcherAd.checkAndShow()
                    }
                }

                override fun onAdClosed() {
                }
            })
            launcherAd.loadAd()
            // If loading produced no adapter and a native ad is still needed, a state listener is
            // added that releases this ad when its state changes.
            if (launcherAd.adAdapter == null && AdPreferences.isNativeAdNeeded()) {
                launcherAd.setStateListener {
                    releaseAd(launcherAd)
                }
            }
            // Stored even when the release listener above was attached, which keeps later calls
            // from creating a second ad.
            adController2 = launcherAd
        }
    }

    /**
     * take(1) makes only the first emitted activity reach showSubscriberA, on the UI thread.
     */
    fun subscribeOnShowOnce(onShowObservable: Observable<Activity>): Disposable =
            onShowObservable.take(1L).observeOn(MoreSchedulers.uiThread()).subscribe(showSubscriberA, eu.a_2.e())

    /**
     * Unlike the method above, this forwards every emission to activityHolder.
     */
    fun subscribeOnShow(onShowObservable: Observable<Activity>): Disposable =
            onShowObservable.observeOn(MoreSchedulers.uiThread()).subscribe(activityHolder, eu.a_2.e())

    /**
     * The work runs for any visibility value. The ad is scheduled from isPageVisible, and promo
     * tiles are loaded only when bannersInitialized is false.
     */
    override fun onVisibilityChanged(visible: Int) {
        super.onVisibilityChanged(visible)
        scheduleLauncherAd(isPageVisible)
        loadPromoTiles()
        showPrimaryBanner()
        bannerHelper?.setActive(true)
    }

    /**
     * Mirrors updateQuickTile: the tile is hidden under quick launch, and the listener is attached
     * only when the tile is visible.
     */
    fun updateMakeupTile() {
        if (QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            makeupTile!!.visibility = View.GONE
        } else {
            makeupTile!!.visibility = View.VISIBLE
            makeupTile!!.setOnClickListener(makeupTileClickListener)
        }
    }

    fun updateScrollSlopThreshold(view: NestedScrollView) {
        try {
            // "n" is the touch slop field of NestedScrollView; doubling it makes scrolling less sensitive
            val declaredField = NestedScrollView::class.java.getDeclaredField("n")
            // If the field is missing or cannot be accessed, the exception is logged and the view
            // stays unchanged. Each call doubles the current value again, so with a value of 8 one
            // call gives 16 and a second call gives 32.
            declaredField.isAccessible = true
            declaredField.setInt(view, declaredField.getInt(view) * 2)
        } catch (e: Throwable) {
            Log.e("LauncherFragment2", "updateScrollSlopThreshold(): error", e)
        }
    }

    /**
     * The cache reset runs on a background scheduler, and initSkuState runs on the main thread
     * only after it completes. Errors are only logged.
     */
    fun loadSkuDownloads() {
        Completable.fromRunnable { resetLauncherCache() }
                .subscribeOn(uu.a_2.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ initSkuState(this) }, ErrorConsumers.LOG)
    }

    fun loadBannerTile() {
        // Nothing happens until the banner image view exists.
        if (bannerImage == null)
            return
        // Defaults to index 0 on the first call, when there is no previous controller.
        val index = bannerAdHelper?.bannerIndex ?: 0
        val type = BannerUtils.BannerAdUnitType.DEDEFP
        bannerAdHelper = BannerAdController(type, index)
        val tile = bannerAdHelper!!.tile
        // Without data, the tile is hidden and onBannerDownloaded is registered to retry once data
        // arrives.
        if (tile == null) {
            Log.d("TileBanner", "No Data, Add Callback and wait")
            bannerTile!!.visibility = View.GONE
            bannerAdHelper!!.addDataCallback {
                onBannerDownloaded(this@LauncherFragment2)
            }
        } else {
            Log.d("TileBanner", "Get banner: ${tile.bannerId}")
            setupTileBannerContent(tile)
            // Any pending rotation is cancelled before scheduling, so repeated calls never stack
            // runnables.
            Globals.removeCallbacks(refreshRunnable)
            // Rotation is scheduled only when more than one banner exists. The position is shifted
            // by one: a banner at position 3 asks getDisplayDuration for entry 2 of this unit.
            if (bannerAdHelper!!.bannerCount > 1)
                postDelayed(refreshRunnable, BannerUtils.getDisplayDuration(
                        type.unitName,
                        bannerData!!.position - 1))
        }
    }

    /**
     * Undoes the visible-page setup: ad view, state holder, posted runnables, layout listeners and
     * banner helper. It also resets the flags, so the next onVisibilityChanged starts from a clean
     * state.
     */
    override fun onPageInvisible() {
        super.onPageInvisible()
        adView?.let {
            AdManager.detachAd(it)
            it.destroy()
        }
        stateHolder.stop()
        bannersInitialized = false
        canShowAds = true
        Globals.removeCallbacks(refreshRunnable)
        isAnimationEnabled = true
        Globals.removeCallbacks(hideTileRunnable)
        bannerLayoutListener?.let {
            // The !! assumes bannerTile is still bound whenever a listener was registered; the
            // same holds for bottomLayout below.
            bannerTile!!.removeOnLayoutChangeListener(it)
            bannerLayoutListener = null
        }
        layoutChangeListener2?.let {
            bottomLayout!!.removeOnLayoutChangeListener(it)
            layoutChangeListener2 = null
        }
        bannerHelper?.setActive(false)
        trackBannerLeave()
    }

    fun checkBannerEligibility(): Single<Boolean> {
        // The view-model flag is cleared synchronously, before the returned Single emits anything.
        getViewModel().setBannerShown(false)
        // Premium users get false immediately, with no background work. Otherwise isBannerEnabled
        // runs off the main thread when subscribed, and its result is delivered on the main
        // thread.
        return if (IAPExceptUtils.isPremium()) {
            Single.just(false)
        } else Single.fromCallable {
            isBannerEnabled()
        }.subscribeOn(uu.a_2.a()).observeOn(AndroidSchedulers.mainThread())
    }

    fun startAgingActivity() {
        // Both the click event and the navigation happen only while the fragment passes the
        // validity check.
        if (ActivityUtils.forFragment(this).isValid()) {
            YMKLauncherEvent.EventBuilder(
                    YMKLauncherEvent.TileType.AGING, YMKLauncherEvent.Operation.CLICK
            ).send()
            ActivityHelper.startAging(activity)
        }
    }

    fun openLiveReplay(postId: Long) {
        NetworkPost.getPost(null, postId, null).done(object : PromisedTask.Callback<CompletePost>() {
            override fun onDone(post: CompletePost?) {
                // The replay screen starts only if the activity is still valid and both the post
                // and its main post are present; otherwise the result is dropped silently.
                if (ActivityUtils.forActivity(activity).isValid() && post != null && post.mainPost != null) {
                    val intent = Intent()
                    intent.setClass(activity!!, CameraPostActivity::class.java)
                    intent.putExtra("Post", post.mainPost!!.toString())
                    intent.putExtra("ShowTopPanel", true)
                    intent.putExtra("ScrollPosition", 0)
                    intent.putExtra("referrerCampaign", "")
                    intent.putExtra("IsLiveReplay", true)
                    intent.putExtra("ForceBackToVideoWall", true)
                    activity!!.startActivity(intent)
                }
            }

            override fun onError(errorCode: Int) {
                // One specific error code shows the service-blocked dialog and stops. Any other
                // error shows a dialog whose leave button triggers back navigation, but only while
                // the activity is valid.
                if (errorCode == 524) {
                    DialogUtils.showServiceBlockedDialog(activity, false)
                    return
                }
                if (ActivityUtils.forActivity(activity).isValid()) {
                    AlertDialog.Builder(activity!!)
                            .hideTitle()
                            .setPositiveButton(R.string.bc_dialog_button_leave) { _, _ ->
                                activity!!.onBackPressed()
                            }
                            .setMessageText(String.format(ResUtils.getString(R.string.bc_error_network_off)))
                            .show()
                }
            }
        })
    }

    fun updateTileBannerByImpression(view: View, tileId: String, tile: Tile?) {
        // A SHOW event is sent only on a transition from hidden to visible. For example, a call
        // with (visible, not yet shown) sends the event, a second call with (visible, shown) sends
        // nothing, and scrolling out stores false, so scrolling back in sends the event again.
        val isVisible = adController!!.isInViewport(view)
        val wasVisible = YMKLauncherPromoteTileEvent.isShown(tileId)
        YMKLauncherPromoteTileEvent.setShown(tileId, isVisible)
        if (isVisible && !wasVisible) {
            trackPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, tileId, tile)
            if (tile != null) {
                Log.d("LauncherTileBanner",
                        tile.name + " send show event in in updateTileBannerByImpression")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("LauncherFragment2", "onActivityCreated start")
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
        // The touch listener wraps the scroll view together with its inner tile region, found
        // through findViewCached.
        val convert = with(scrollView) {
            val insideScrollView = findViewCached(ViewIds.launcherTilesRegion) as LinearLayout
            TileScrollTouchListener(this, insideScrollView, false, null, true)
        }
        // Throws if scrollView has not been bound by this point.
        scrollView!!.setOnTouchListener(convert)

        // All of these views must already be assigned, because the controller receives whatever
        // values they hold now.
        adController = TileLayoutController(
                rootContainer,
                bannerTile,
                secondaryTile,
                bannerRegionA,
                bannerRegionB,
                bottomLayout,
                bannerTile2
        )

        // Uses the application context from AppContextProvider, not the activity.
        connectivityManager = AppContextProvider.get()
                .getSystemService(AppCompatActivity.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // onAvailable maps to AVAILABLE; both onLost and onUnavailable map to UNAVAILABLE.
                viewModelOf(this@LauncherFragment2).setNetworkStatus(NetworkStatus.AVAILABLE)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                viewModelOf(this@LauncherFragment2).setNetworkStatus(NetworkStatus.UNAVAILABLE)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                viewModelOf(this@LauncherFragment2).setNetworkStatus(NetworkStatus.UNAVAILABLE)
            }
        }
        // The scroll-position listener and the tile updates below apply only when quick launch is
        // off.
        if (!QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            convert.setOnScrollPositionListener { onBannerScrollStateChanged(this, it) }
        }

        if (!QuickLaunchPreferenceHelper.Settings.isEnabled()) {
            updateMakeupTile()
            updateQuickTile()
        }

        // A stored 0 means the size was never measured. On the first run GlInfo is queried and its
        // value, for example 4096, is saved, so later launches read the preference instead of
        // querying again.
        var textureMaxSize = PreferenceHelper.getInt("TEXTURE_MAX_SIZE", 0)
        if (textureMaxSize == 0) {
            textureMaxSize = GlInfo.maxTextureSize
            PreferenceHelper.setInt("TEXTURE_MAX_SIZE", textureMaxSize)
        }
        Log.d("LauncherFragment2", "GL_MAX_TEXTURE_SIZE=$textureMaxSize")

        // The how-to listener is attached to the second banner tile here, before initActivityState
        // runs.
        bannerTile2!!.setOnClickListener(howToClickListener)
        initActivityState()

        Log.d("LauncherFragment2", "onActivityCreated end")
        // Created last, so nothing earlier in this method may touch meraAD.
        meraAD = Meri_Add_Wali_Class(activity)
    }

    companion object
}
