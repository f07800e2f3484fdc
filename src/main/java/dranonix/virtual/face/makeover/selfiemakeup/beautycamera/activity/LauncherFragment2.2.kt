/*
 * Holds the launcher screen's state (tile views, banner and ad controllers, live-show and
 * live-brand views, timing values and many flags) and exposes it to static functions in the
 * companion object and to functions that take the fragment as their first argument. Listeners,
 * runnables and Rx consumers stored as fields forward to those functions, so behaviour lives there
 * while this instance carries the shared state. Screen data comes from a LauncherViewModel built
 * lazily on first access from two databases, wrapped in local and remote data sources and two
 * repositories. A banner refresh signal passes through onRefreshNeeded, a delayed post and
 * refreshBanner, which acts only while the activity and fragment are still usable.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import ads.AdBinding
import app.ui.ActivityHelper
import app.R
import appcontext.AppContextProvider
import bannerview.BannerUtils
import bannerview.LauncherBannerView
import com.torletro.beautycircle.controller.activity.MainActivity
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log as PfLog
import countly.CountlyEventSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Meri_Add_Wali_Class
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPromoteYCVEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.ADUnitLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.EditorChoiceLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.HowToLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.RefreshTimeLocalDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.ADUnitRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.EditorChoiceRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.HowToRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.BCDatabase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.countly.CountlyUseCase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.bc.DefaultBCRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData
import helpers.LauncherTileHelper
import helpers.SocialLinks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.LauncherEventUseCase
import launcher.LauncherViewModelFactory
import livebrand.BannerHelper
import network.NetworkObserver
import reactive.EventStream
import rx.RxConsumer
import tiles.Tile
import validity.ActivityUtils
import widget.HorizontalScrollView
import widget.IndicatorView

class LauncherFragment2 : BeautyCircleBaseFragment() {
    companion object {
        /**
         * Delay in milliseconds between a true refresh signal and the banner refresh; it is
         * converted to Long for postDelayed.
         */
        private const val REFRESH_THROTTLE_TIME_MS: Int = 200
        private const val TAG: String = "LauncherFragment2"

        @JvmStatic
        fun onLiveBrandScheduleChanged(fragment: LauncherFragment2, shown: Boolean) {
            if (shown != fragment.isLiveBrandScheduleShown) {
                if (shown) {
                    fragment.liveBrandBanner?.destroy()
                    fragment.liveBrandBanner = BannerHelper(
                        fragment.activity,
                        fragment.view?.findViewById<LinearLayout>(R.id.liveBrandScheduleCards)
                    )
                } else {
                    // Precondition: the fragment's view must exist here, because the !! throws
                    // when it is null.
                    fragment.view!!.findViewById<LinearLayout>(R.id.liveBrandScheduleCards).visibility = View.GONE
                }
            }
            // Written after the comparison so the next call compares against the latest requested
            // state.
            fragment.isLiveBrandScheduleShown = shown
        }

        @JvmStatic
        fun onBannerScrollStateChanged(fragment: LauncherFragment2, key: Int) {
            if (key == 0) {
                PfLog.debug("TileBanner", "send show event from OnScrollStateChangedListener")
                fragment.refreshAdBanners()
            }
        }

        @JvmStatic
        fun onRefreshNeeded(fragment: LauncherFragment2, key: Boolean) {
            PfLog.debug(TAG, "needRefresh:$key")
            if (key) {
                val activity = fragment.activity as LauncherActivity?
                if (activity != null) {
                    // Activity and fragment are captured now. refreshBanner checks their state
                    // again when the runnable runs, because the fragment may have paused or the
                    // page may have changed during the delay.
                    AppContextProvider.postDelayed(Runnable { refreshBanner(activity, fragment) }, REFRESH_THROTTLE_TIME_MS.toLong())
                }
            }
        }

        @JvmStatic
        fun refreshBanner(activity: LauncherActivity, fragment: LauncherFragment2) {
            if (ActivityUtils.getActivityContext(activity).isValid && activity.isOnLauncherPage && fragment.launcherBanner != null && fragment.isResumed) {
                PfLog.debug(TAG, "refresh launcher banner")
                BannerUtils.refresh(fragment.launcherBanner)
                fragment.loadBanner(false)
            }
        }

        @JvmStatic
        fun onHowToSeeAllClick(fragment: LauncherFragment2, view: View) {
            (fragment.activity as LauncherActivity).switchTab(MainActivity.TabPage.DISCOVERY.index)
            fragment.openHowToCircles()
            fragment.getViewModel().sendHowToSeeAllEvent()
        }

        @JvmStatic
        fun onLookSeeAllClick(fragment: LauncherFragment2, view: View) {
            ActivityHelper.openWebPage(fragment.activity, IAPWebStoreHelper.getStoreUrl("launcher_look_see_all"))
            fragment.getViewModel().sendLookSeeAllEvent()
        }

        @JvmStatic
        fun onTestSettingClick(fragment: LauncherFragment2, view: View) {
            if (ActivityUtils.isAlive(fragment.requireActivity())) {
                fragment.startActivity(Intent(fragment.requireActivity(), TestSettingActivity::class.java))
            }
        }
    }

    var isBannerRequested: Boolean = false
    var isLauncherVisible: Boolean = false
    var isLiveShowLoaded: Boolean = false
    var viewPager: ViewPager? = null
    var isTileLayoutReady: Boolean = false
    var liveViewPager: LiveViewPager? = null
    var liveShowView: View? = null
    var launcherBanner: LauncherBannerView? = null
    var liveBrandBanner: BannerHelper? = null
    var indicatorView: IndicatorView? = null
    var isLiveBrandScheduleShown: Boolean = false
    var bannerPosition: Int = 0
    var isChurnQueried: Boolean = false
    var cameraTile: ObservableRelativeLayout? = null
    var isPromoteTileShown: Boolean = false
    var makeupTile: ObservableRelativeLayout? = null
    var lookTile: ObservableRelativeLayout? = null
    var adBinding: AdBinding? = null
    var howToTile: ObservableRelativeLayout? = null
    var isEditorChoiceLoaded: Boolean = false
    var skincareTile: ObservableRelativeLayout? = null
    var isLookLoaded: Boolean = false
    var hairTile: ObservableRelativeLayout? = null
    var animationCount: Int = 0
    var nailTile: ObservableRelativeLayout? = null
    var tileAnimation: Animation? = null
    var promoteTileLayout: ObservableRelativeLayout? = null
    var isNetworkAvailable: Boolean = false
    var contentView: View? = null
    var bannerContainer: ViewGroup? = null
    var tileHelper: LauncherTileHelper? = null
    /**
     * This lateinit field and the two below throw UninitializedPropertyAccessException if read
     * before they are assigned.
     */
    lateinit var networkObserver: NetworkObserver
    var bannerImage: ImageView? = null
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkCallback: ConnectivityManager.NetworkCallback
    var lastClickTime: Long = 0L
    var adController: AdController2? = null
    var scrollOffset: Int = 0
    var liveShowAdapter: LiveShowAdapter? = null
    var topBannerController: BannerAdController? = null
    var bottomBannerController: BannerAdController? = null
    var refreshSignal: EventStream<Boolean>? = null
    var tileLayoutChangeListener: View.OnLayoutChangeListener? = null
    var bannerLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Every path through cameraClickListener.onClick calls this, so it must be assigned before the
     * camera tile can receive a click.
     */
    lateinit var meraAD: Meri_Add_Wali_Class
    var promoteTileA: Tile? = null
    var tileScrollView: HorizontalScrollView? = null
    var resumeTime: Long = 0L
    var promoteTileB: Tile? = null
    var isViewDestroyed: Boolean = false
    var youtubeButton: ImageView? = null
    var instagramButton: ImageView? = null
    var titleText: TextView? = null
    var deepLinkUrl: String? = null
    var tileCount: Int = 0
    var isDeepLinkHandled: Boolean = false

    /**
     * Created during fragment construction and handed this fragment before any lifecycle callback
     * has run.
     */
    val adHelper: AdHelper = AdHelper.create(this)
    /**
     * These five flags start true, unlike the false-defaulted flags above.
     */
    var isFirstLaunch: Boolean = true
    var isFirstResume: Boolean = true
    var isBannerVisible: Boolean = true
    var canShowAd: Boolean = true
    var isNetworkFirstCheck: Boolean = true

    /**
     * Runs once per fragment instance, on first access. The three BCDatabase-backed content kinds
     * (how-to, editor choice, ad unit) each get a remote and a local source, plus a refresh-time
     * source, all combined into DefaultBCRepository. Looks come from LauncherDatabase through
     * LauncherLookRepository. The fragment must already be attached when this is first read,
     * because ViewModelProvider needs its ViewModelStore.
     */
    private val _viewModel: LauncherViewModel by lazy {
        val howToRemoteDataSource = HowToRemoteDataSource()
        val howToLocalDataSource = HowToLocalDataSource(
            BCDatabase.getDatabase(AppContextProvider.getApplicationContext())
        )
        val refreshTimeLocalDataSource = RefreshTimeLocalDataSource(
            BCDatabase.getDatabase(AppContextProvider.getApplicationContext()).refreshTimeDao()
        )
        val editorChoiceRemoteDataSource = EditorChoiceRemoteDataSource()
        val editorChoiceLocalDataSource = EditorChoiceLocalDataSource(
            BCDatabase.getDatabase(AppContextProvider.getApplicationContext()).editorChoiceDao()
        )
        val adUnitRemoteDataSource = ADUnitRemoteDataSource()
        val adUnitLocalDataSource = ADUnitLocalDataSource(
            BCDatabase.getDatabase(AppContextProvider.getApplicationContext()).adUnitDao()
        )
        val bcRepository = DefaultBCRepository(
            howToRemoteDataSource,
            howToLocalDataSource,
            refreshTimeLocalDataSource,
            editorChoiceRemoteDataSource,
            editorChoiceLocalDataSource,
            adUnitRemoteDataSource,
            adUnitLocalDataSource
        )

        val launcherLookRemoteDataSource = LauncherLookRemoteDataSource()
        val launcherLookLocalDataSource = LauncherLookLocalDataSource(
            LauncherDatabase.getDatabase(AppContextProvider.getApplicationContext()).launcherLookDao()
        )
        val launcherLookRepository = LauncherLookRepository(
            launcherLookRemoteDataSource,
            launcherLookLocalDataSource
        )

        val factory = LauncherViewModelFactory(
            bcRepository,
            launcherLookRepository,
            LauncherEventUseCase(CountlyUseCase(CountlyEventSource())),
            Globals.getInstance()
        )
        // Scoped to this fragment's ViewModelStore. When a stored LauncherViewModel already
        // exists, for example after the fragment is recreated, it is returned and the factory's
        // freshly built repositories go unused.
        ViewModelProvider(this, factory).get(LauncherViewModel::class.java)
    }

    /**
     * Built on first use and then reused for the life of this fragment instance.
     */
    private val playerController by lazy { PlayerController() }

    private val _youtubeButtonClickListener: View.OnClickListener by lazy {
        // The click event is sent before the liveness check, so it is recorded even when YouTube
        // cannot be opened.
        View.OnClickListener { view ->
            YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.YOUTUBE_ENTRY, YMKLauncherEvent.Operation.CLICK)
                .send()
            if (ActivityUtils.isAlive(activity)) {
                SocialLinks.openYoutube(requireActivity())
            }
        }
    }

    private val _instagramButtonClickListener: View.OnClickListener by lazy {
        // Same order as the YouTube listener: the event is sent first, and Instagram opens only
        // while the activity is alive.
        View.OnClickListener { view ->
            YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.IG_ENTRY, YMKLauncherEvent.Operation.CLICK)
                .send()
            if (ActivityUtils.isAlive(activity)) {
                SocialLinks.openInstagram(requireActivity())
            }
        }
    }

    val refreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener { onSwipeRefresh(this) }

    val cameraClickListener: View.OnClickListener = object : View.OnClickListener {
        // Requires both the activity context and the fragment context to be valid. When quick
        // launch is enabled and ConsultationModeUnit supplies a non-empty deep link tag, the deep
        // link is opened and the function returns without sending camera events. Otherwise the
        // events are sent and the camera is opened. For example, with quick launch disabled, even
        // a non-empty tag takes the camera path.
        fun tryLaunch() {
            if (ActivityUtils.combine(ActivityUtils.getActivityContext(getActivity()), ActivityUtils.getFragmentContext(this@LauncherFragment2)).isValid) {
                val deepLinkTag: String = ConsultationModeUnit.getInstance().getDeepLink()
                if (QuickLaunchPreferenceHelper.isEnabled()) {
                    if (!deepLinkTag.isEmpty()) {
                        openDeepLink(this@LauncherFragment2, deepLinkTag)
                        return
                    }
                }
                sendCamEvent()
                openCameraIfPossible()
            }
        }

        fun sendCamEvent() {
            YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.CAM, YMKLauncherEvent.Operation.CLICK)
                .send()

            // Records a launcher-sourced live camera start in addition to the tile click event
            // above.
            YMKLiveCamEvent.launchFromLauncher(YMKLiveCamEvent.Source.LAUNCHER)
        }

        fun openCameraIfPossible() {
            // Checks the fragment context again, then closes the host activity before calling
            // launchCamera with the fragment.
            if (ActivityUtils.getFragmentContext(this@LauncherFragment2).isValid) {
                ActivityHelper.closeActivity(activity)
                launchCamera(this@LauncherFragment2)
            }
        }

        // Two early exits come first: a locked camera tile and a shown one-on-one state each call
        // meraAD.ADD_Chalao and return without a launch attempt.
        override fun onClick(v: View) {
            Log.d("I am here", "I am here")
            // The ad is shown on every click, also when the camera is not opened
            if (isCameraTileLocked(this@LauncherFragment2)) {
                meraAD.ADD_Chalao()
                return
            }
            if (isOneOnOneShown(this@LauncherFragment2)) {
                meraAD.ADD_Chalao()
                return
            }
            // Runs before the liveness check, so the promote state and the badge flag change even
            // when the activity is not alive and nothing is launched.
            setPromoteDismissed(this@LauncherFragment2, true)
            setBadgeHidden(this@LauncherFragment2, false)
            if (ActivityUtils.isAlive(getActivity())) {
                tryLaunch()
            }
            meraAD.ADD_Chalao()
        }
    }

    /**
     * A var, so the callback can be replaced; by default it forwards every action to handleAction
     * with this fragment.
     */
    var actionCallback: LauncherFragment.ActionCallback =
        LauncherFragment.ActionCallback { action -> handleAction(this, action) }

    val bannerRefreshListener: BannerUtils.RefreshListener =
        BannerUtils.RefreshListener { needRefresh -> onRefreshNeeded(this, needRefresh) }

    val layoutListener: ObservableRelativeLayout.LayoutListener =
        ObservableRelativeLayout.LayoutListener { layout, faded -> setLayoutFaded(layout, faded) }

    val skincareClickListener: View.OnClickListener = View.OnClickListener { view -> onSkincareClick(this, view) }

    val tileClickListener: View.OnClickListener = View.OnClickListener { view -> onTileClick(this, view) }

    /**
     * Each call re-runs refreshTiles with this fragment.
     */
    val refreshRunnable: Runnable = Runnable { refreshTiles(this) }

    /**
     * Each call runs hideYcvbTile with this fragment.
     */
    val hideTileRunnable: Runnable = Runnable { hideYcvbTile(this) }

    val beautyAdviserClickListener: View.OnClickListener =
        View.OnClickListener { view -> onBeautyAdviserClick(this, view) }

    val promoteTileClickListener: View.OnClickListener =
        View.OnClickListener { view -> onPromoteTileClick(this, view) }

    /**
     * IAPUtils may report from any thread; both results are moved to the main thread through
     * lifecycleScope. That scope is cancelled when the fragment is destroyed, so a result arriving
     * afterwards is not handled.
     */
    val mChurnQueryCallback: IAPUtils.ChurnCallback = object : IAPUtils.ChurnCallback {
        override fun onError(key: Int) {
            this@LauncherFragment2.lifecycleScope.launch(Dispatchers.Main) {
                onChurnQueryError(key)
            }
        }

        override fun onComplete(key: SubscriptionChurnRecoveryData) {
            this@LauncherFragment2.lifecycleScope.launch(Dispatchers.Main) {
                onChurnQueryComplete(key)
            }
        }
    }

    val promoteTileListener: LauncherUtility.TileBannerCallbacks = object : LauncherUtility.TileBannerCallbacks() {
        // Uses the same one-on-one guard and state changes as tileListener, but adds a special
        // case for the YCVB promote tile.
        override fun onClick(v: View) {
            if (isOneOnOneShown(this@LauncherFragment2)) {
                return
            }
            setPromoteDismissed(this@LauncherFragment2, true)
            setBadgeHidden(this@LauncherFragment2, false)
            if (promoteTile == LauncherUtility.PromoteTile.YCVB) {
                // The new icon and the YCVB new-badge entry are cleared before either branch, so
                // the badge is gone even if the dialog is later declined.
                val newIcon: View? = promoteTile.newIcon
                if (newIcon != null) {
                    newIcon.visibility = View.GONE
                }
                LauncherUtility.removeNewBadge("TILE_NEW_BADGE_YCVB")
                // With the package installed, the tile launches directly. Otherwise a "show" event
                // is sent and a dialog offers the install.
                if (PackageUtils.isInstalled(Globals.getInstance(), PackageUtils.getYcvPackageName())) {
                    promoteTile.launch(this@LauncherFragment2.activity)
                } else {
                    YMKPromoteYCVEvent.create(
                        mapOf(
                            "operation" to "show",
                            "source" to YMKPromoteYCVEvent.Source.LAUNCHER_TITLE.value
                        )
                    ).send()
                    // Requires an attached activity, because !! throws when activity is null.
                    CrossPromote.showYcvPromoteDialog(
                        this@LauncherFragment2.activity!!,
                        DialogInterface.OnClickListener { _, _ ->
                            YMKPromoteYCVEvent.create(
                                mapOf(
                                    "operation" to "try_now",
                                    "source" to YMKPromoteYCVEvent.Source.LAUNCHER_TITLE.value
                                )
                            ).send()
                            promoteTile.launch(this@LauncherFragment2.activity)
                        },
                        DialogInterface.OnClickListener { _, _ ->
                            setPromoteDismissed(this@LauncherFragment2, false)
                            setBadgeHidden(this@LauncherFragment2, true)
                        }
                    )
                }
            } else {
                promoteTile.launch(this@LauncherFragment2.activity)
            }
        }
    }

    val tileListener: LauncherUtility.TileBannerCallbacks = object : LauncherUtility.TileBannerCallbacks() {
        // Same guard and state changes as promoteTileListener, but the tile always launches, with
        // no YCVB dialog.
        override fun onClick(v: View) {
            if (isOneOnOneShown(this@LauncherFragment2)) {
                return
            }
            setPromoteDismissed(this@LauncherFragment2, true)
            setBadgeHidden(this@LauncherFragment2, false)
            promoteTile.launch(this@LauncherFragment2.activity)
        }
    }

    /**
     * Forwards the ready activity to onActivityReady together with this fragment.
     */
    val activityReadyConsumer: RxConsumer<Activity> = RxConsumer { activity -> onActivityReady(this, activity) }

    /**
     * Forwards the activity to loadLookCategories together with this fragment.
     */
    val lookCategoryConsumer: RxConsumer<Activity> = RxConsumer { activity -> loadLookCategories(this, activity) }
}
