/*
 * Holds launcher screen logic that reacts to center-ad loads and churn-recovery results, plus
 * nested helpers that carry callbacks back into the fragment. The helpers cover activity
 * readiness, consultation-route completion, live-show snapping and an account refresh task. The
 * scroll listener works on the fragment's liveShowAdapter and tileState and calls
 * updateLiveShowPlayback, so those must be usable whenever the list scrolls. Ad and churn handling
 * both go through binding, adBinding and canShowLauncher.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import indicator.IndicatorState
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.AppContextProvider
import com.torletro.beautycircle.BcLib
import com.torletro.beautycircle.utility.AccountManager
import com.pf.common.android.PackageUtils
import com.pf.common.utility.Log
import com.pf.common.utility.PromisedTask
import com.pfAD.PFAdViewResult
import app.core.CloseableHolder
import app.databinding.LauncherBindingBase
import app.databinding.*
import model.LauncherSeeAllItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PromoteUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IapPreferences
import helpers.StartupTasks
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes
import launcher.PlayerController
import snap.SnapOnScrollListener
import util.ActivityUtils
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.ui.ActivityHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import com.torletro.beautycircle.controller.activity.MainActivity
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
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
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.TileBannerController as BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import helpers.SocialLinks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.LauncherEventUseCase
import launcher.LauncherViewModelFactory
import live.LiveBrandScheduleCards as BannerHelper
import cu.RxConsumer
import tile.TileBannerItem as Tile
import widget.HorizontalScrollView
import widget.IndicatorView
import android.content.ComponentName
import android.content.pm.PackageManager
import android.net.Uri
import android.view.MotionEvent
import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand
import com.pf.common.rx.hangup.RxHangUpSingle
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.NetworkStatus
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AppOpenAdUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.InterstitialHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage
import rxutil.ErrorHandler
import utils.CollectionUtils
import app.core.UpgradePromotion
import xt.e_2
import com.torletro.beautycircle.utility.BcIntents
import com.torletro.beautycircle.utility.doserver.DoNetworkManager
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeHelper
import com.torletro.youcammakeup.kernelctrl.sku.SkuUpdater
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.database.CacheDatabase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherBannerEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSkincareLivecam
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.VenusHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuDefaults
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DeviceCapabilities
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import launcheritem.LauncherCardItem
import device.DeviceSupport
import no.AnalyticsSetters
import oc.ReLoginDialog
import banner.LauncherBannerHelper
import io.reactivex.SingleSource
import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.beautycircle.model.CircleType
import com.torletro.beautycircle.utility.BcThemeHelper
import com.torletro.beautycircle.utility.doserver.DoNetworkBA
import app.helpers.ScreenMetrics
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import network.ListResult
import tile.TileBannerItem as TileData
import toast.ToastHelper
import adlog.AdLog
import tracking.ItemViewInfo
import app.ui.BaseDialogFragment
import app.ui.DisposableHost
import util.DimenUtils
import badgeview.BadgeViewHelper
import com.torletro.beautycircle.service.CloudAlbumService
import com.pf.common.utility.HttpRequest
import w.dialogs.AlertDialog
import java.io.File
import android.os.Build
import app.helpers.NetworkUtils
import app.helpers.ToastLogger
import churn.SubscriptionChurnRecoveryDialog as ChurnRecoveryDialog
import com.torletro.beautycircle.model.network.NetworkUser
import com.torletro.beautycircle.utility.LiveLauncher
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil
import model.EditorChoiceItem
import model.FeaturedItem
import model.LauncherBadgeItem
import launcherlook.LauncherLiveShowItem
import model.PellaLia
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import startup.StartupState
import tracking.LiveTracker
import ycl.livecore.model.network.NetworkLive
import app.ads.AdPreferences
import android.net.Network
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tasks.BadgeManager
import com.torletro.beautycircle.model.CompletePost
import com.torletro.beautycircle.model.network.NetworkPost
import com.torletro.beautycircle.utility.AdFreeUtils as AdRestriction
import com.torletro.beautycircle.utility.DialogUtils
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper
import com.pf.common.rx.schedulers.MoreSchedulers
import com.pfAD.AdBase
import com.pfAD.PFADInitParam
import common.ResUtils
import errors.ErrorConsumers
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.AppVersionUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks
import gl.GlInfo
import iap.IAPExceptUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import helper.TileVisibilityChecker as TileLayoutController
import app.ui.ViewIds
import widget.TileScrollTouchHandler as TileScrollTouchListener
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearSnapHelper
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
import common.StringUtils2
import debug.DeveloperMode
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily
import app.helpers.ItemListener
import launcher.BcItemAdapter
import launcher.CardAdapter
import launcher.FeatureListAdapter
import launcher.FeaturedAdapter
import launcher.HowToAdapter
import launcher.LauncherLookAdapter as LookAdapter
import android.net.NetworkRequest
import android.view.animation.AnimationUtils
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine
import app.core.CloseableHolder as ReleasableResource
import i00.ChurnRecoveryGate
import base.ActivityProvider
import base.ActivityStarter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.ConsultationLauncher
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.LauncherAdHelper
import kr.EventLogger
import android.os.AsyncTask
import androidx.fragment.app.DialogFragment
import tile.TileBannerItem as BannerTile
import launcher.LauncherStateHolder
import android.util.Log as UtilLog
import appcontext.AppContextProvider as AppcontextAppContextProvider
import validity.ActivityUtils as ValidityActivityUtils
import tile.TileBannerItem as TileTile
import utils.ActivityUtils as UtilsActivityUtils
import cu.RxConsumer as CuRxConsumer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R as BeautycameraR
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils as BannerBannerUtils
import fq.AppContextProvider as FqAppContextProvider
import kr.ActivityUtils as KrActivityUtils
import tile.TileBannerItem as SbTile
import banner.LauncherBannerRefresher as TbAdView
import widget.HorizontalScrollView as WHorizontalScrollView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController as AdAdController
import activityutils.ActivityUtils as ActivityutilsActivityUtils
import live.LiveBrandScheduleCards as CarouselBannerHelper
import common.ActivityUtils as CommonActivityUtils
import widget.dialogs.AlertDialog as DialogsAlertDialog
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.SnapOnScrollListener as WidgetpoolSnapOnScrollListener

/**
 * Most view fields are nullable and are dereferenced with !!, so each must be assigned before any
 * method that touches it runs.
 */
// Launcher home screen: tiles, promote banners, center ad and network state.
/**
 * Launcher page
 */
/**
 * Most fields are mutable shared state read across lifecycle callbacks. The view references must
 * be bound before onResume, because it dereferences them with !!.
 */
class LauncherFragment2 : BeautyCircleBaseFragment() {
    /**
     * Built on first access, so no PlayerController exists until something reads this property.
     */
    /**
     * Built on first use and then reused for the life of this fragment instance.
     */
    private val playerController: PlayerController by lazy { PlayerController() }
    private val lazyValue: Lazy<*> = lazy { playerController }

    /**
     * When run, passes the wrapped runnable to SmashboxAIHelper only if the activity is still
     * alive, and closes the holder in every case, so the holder is released even after the
     * activity is gone.
     */
    class ActivityWaitRunnable(
        private val activity: LauncherActivity,
        private val runnable: Runnable,
        private val closeable: CloseableHolder
    ) : Runnable {
        override fun run() {
            if (ActivityUtils.isAlive(activity)) {
                SmashboxAIHelper.showDownloadDialog(activity, runnable, this)
            }
            closeable.close()
        }
    }

    class DeferredAdCallback(
        private val fragment: LauncherFragment2,
        private val tileClickListener: OneOnOneTileClickListener,
        activity: FragmentActivity
    ) : ConsultationLauncher.Callback(activity) {
        /**
         * The base completion runs first, then opening the listener's tile is deferred until the
         * app reports ready.
         */
        override fun onReady() {
            super.onReady()
            Globals.runOnMainThread { fragment.onOneToOneClick(tileClickListener.actionUrl) }
        }
    }

    class LiveShowScrollListener(
        private val binding: LauncherBindingBase,
        private val fragment: LauncherFragment2
    ) : SnapOnScrollListener {
        /**
         * Each of the first two holders is selected only when its index equals the snapped
         * position. Snapping to 1 selects holder 1 and clears holder 0, while snapping to 3 clears
         * both; indices whose lookup yields null are skipped.
         */
        override fun onSnapPositionChange(position: Int) {
            Log.g("LauncherFragment2", "onSnapPositionChange, position: $position")
            // Only the first two live show items are tracked for selection.
            for (i in 0 until 2) {
                if (binding.liveShowItems.findViewHolderForAdapterPosition(i) != null) {
                    val holder = binding.liveShowItems.findViewHolderForAdapterPosition(i)
                    (holder as LiveShowAdapter.LiveShowViewHolder).setSelected(position == i)
                }
            }
            fragment.liveShowAdapter?.setCurrentPosition(position)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // State 0 is RecyclerView's idle state, so the tile reset and playback update run once
            // scrolling stops rather than on every scroll step.
            if (newState == 0) {
                fragment.stateHolder.restart()
                fragment.updateLiveShowPlayback()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    class AccountRefreshTask : PromisedTask<Void, Void, Void>() {
        /**
         * Exceptions from the account call are logged rather than thrown, and null is always
         * returned, so the task finishes either way.
         */
        override fun run(param: Void?): Void? {
            try {
                AccountManager.saveUserInfo(AccountManager.accountToken(), AccountManager.getUserInfo(), true)
            } catch (e: Exception) {
                Log.k("LauncherFragment2", "", e)
            }
            return null
        }

        override fun onCancelled() {
        }

        /**
         * Makes the same account call as d, also logging instead of throwing on failure.
         */
        override fun onError(i: Int) {
            try {
                AccountManager.saveUserInfo(AccountManager.accountToken(), AccountManager.getUserInfo(), true)
            } catch (e: Exception) {
                Log.k("LauncherFragment2", "", e)
            }
        }
    }

    internal fun onCenterAdLoaded(adController: AdController2) {
        // Without a new view, the container and label are hidden only if the container is already
        // empty, so an earlier ad stays on screen. An expired ad also triggers checkAndShow.
        binding.centerAdContainer?.let { layout ->
            val result = adController.createView(layout, null)
            if (result.view == null) {
                if (layout.childCount <= 0) {
                    layout.visibility = View.GONE
                    binding.centerAdLabel.visibility = View.GONE
                }
                if (PFAdViewResult.ViewError.AD_EXPIRED == result.viewError) {
                    adController.checkAndShow()
                }
            } else {
                // A new view replaces any old child, so the container never holds more than one ad
                // view.
                layout.removeAllViews()
                layout.addView(result.view)
                // Visibility is set from a runnable posted to the layout rather than immediately.
                layout.post { showCenterAdLayout(layout) }
                if (!PackageUtils.isChinaBuild()) {
                    binding.centerAdLabel.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showCenterAdLayout(relativeLayout: RelativeLayout) {
        relativeLayout.visibility = View.VISIBLE
    }

    internal fun onChurnRecoveryComplete(data: SubscriptionChurnRecoveryData) {
        val activity = getActivity()
        // The launcher's own churn offer wins. Otherwise the recovery UI needs a resumed activity
        // and no one-on-one view showing, and if neither holds, the data is dropped.
        if (canShowLauncher()) {
            adBinding?.updateData(data)
        } else if (activity != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            && !isClickHandled
        ) {
            showSubscriptionChurnRecoveryDialog(data)
        }
    }

    internal fun onChurnQueryError(errorCode: Int) {
        // Errors are shown only when the launcher can be shown and are otherwise ignored.
        if (canShowLauncher()) {
            IAPUtils.showError(errorCode)
        }
    }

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
    var isBannerRequested: Boolean = false
    var isLauncherVisible: Boolean = false
    var isLiveShowLoaded: Boolean = false
    var viewPager: ViewPager? = null
    var isTileLayoutReady: Boolean = false
    // tile banner
    var liveViewPager: LiveViewPager? = null
    var liveShowView: View? = null
    var launcherBanner: View? = null
    var liveBrandBanner: BannerHelper? = null
    var indicatorView: IndicatorView? = null
    var isLiveBrandScheduleShown: Boolean = false
    var bannerPosition: Int = 0
    var isChurnQueried: Boolean = false
    var cameraTile: ObservableRelativeLayout? = null
    var isPromoteTileShown: Boolean = false
    var makeupTile: ObservableRelativeLayout? = null
    var lookTile: ObservableRelativeLayout? = null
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
    /**
     * This lateinit field and the two below throw UninitializedPropertyAccessException if read
     * before they are assigned.
     */
    var bannerImage: ImageView? = null
    /**
     * Both connectivity fields are assigned in onActivityCreated and are unusable before it.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Stamped when a server tile is shown in the one-on-one slot, not when it is clicked.
     */
    /**
     * Baseline time in milliseconds for the one-on-one tile's refresh check.
     */
    var lastClickTime: Long = 0L
    var scrollOffset: Int = 0
    var liveShowAdapter: LiveShowAdapter? = null
    var topBannerController: BannerAdController? = null
    var bottomBannerController: BannerAdController? = null
    var tileLayoutChangeListener: View.OnLayoutChangeListener? = null
    var bannerLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Every path through cameraClickListener.onClick calls this, so it must be assigned before the
     * camera tile can receive a click.
     */
    /**
     * Assigned as the very last step of onActivityCreated.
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
    /**
     * Released by hideTileIfNotPurchased when no purchase exists.
     */
    /**
     * Created with the fragment itself, so it exists before any view. It is attached to
     * secondaryTile in onCreateView, supplies promoteShowSubject, and is released in
     * onDestroyView.
     */
    val adHelper: LauncherAdHelper = LauncherAdHelper.create(this)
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
            BCDatabase.getDatabase(AppcontextAppContextProvider.getContext())
        )
        val refreshTimeLocalDataSource = RefreshTimeLocalDataSource(
            BCDatabase.getDatabase(AppcontextAppContextProvider.getContext()).refreshTimeDao()
        )
        val editorChoiceRemoteDataSource = EditorChoiceRemoteDataSource()
        val editorChoiceLocalDataSource = EditorChoiceLocalDataSource(
            BCDatabase.getDatabase(AppcontextAppContextProvider.getContext()).editorChoiceDao()
        )
        val adUnitRemoteDataSource = ADUnitRemoteDataSource()
        val adUnitLocalDataSource = ADUnitLocalDataSource(
            BCDatabase.getDatabase(AppcontextAppContextProvider.getContext()).adUnitDao()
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
            LauncherDatabase.getDatabase(AppcontextAppContextProvider.getContext()).launcherLookDao()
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

    private val _youtubeButtonClickListener: View.OnClickListener by lazy {
        // The click event is sent before the liveness check, so it is recorded even when YouTube
        // cannot be opened.
        View.OnClickListener { view ->
            YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.YOUTUBE_ENTRY, YMKLauncherEvent.Operation.CLICK)
                .send()
            if (ValidityActivityUtils.isAlive(activity)) {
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
            if (ValidityActivityUtils.isAlive(activity)) {
                SocialLinks.openInstagram(requireActivity())
            }
        }
    }

    val cameraClickListener: View.OnClickListener = object : View.OnClickListener {
        // Requires both the activity context and the fragment context to be valid. When quick
        // launch is enabled and ConsultationModeUnit supplies a non-empty deep link tag, the deep
        // link is opened and the function returns without sending camera events. Otherwise the
        // events are sent and the camera is opened. For example, with quick launch disabled, even
        // a non-empty tag takes the camera path.
        fun tryLaunch() {
            if (CommonActivityUtils.all(CommonActivityUtils.forActivity(getActivity()), CommonActivityUtils.forFragment(this@LauncherFragment2)).isValid()) {
                val deepLinkTag: String = ConsultationModeUnit.getInstance().getMakeupCamDeepLink()
                if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                    if (!deepLinkTag.isEmpty()) {
                        startActionUrl(deepLinkTag)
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
            YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.LAUNCHER)
        }

        fun openCameraIfPossible() {
            // Checks the fragment context again, then closes the host activity before calling
            // launchCamera with the fragment.
            if (CommonActivityUtils.forFragment(this@LauncherFragment2).isValid()) {
                finishActivity()
                ActivityStarter.startCameraActivity(activity)
            }
        }

        // Two early exits come first: a locked camera tile and a shown one-on-one state each call
        // meraAD.ADD_Chalao and return without a launch attempt.
        override fun onClick(v: View) {
            UtilLog.d("I am here", "I am here")
            // The ad is shown on every click, also when the camera is not opened
            if (checkDeviceSupported()) {
                meraAD.ADD_Chalao()
                return
            }
            if (isClickHandled) {
                meraAD.ADD_Chalao()
                return
            }
            // Runs before the liveness check, so the promote state and the badge flag change even
            // when the activity is not alive and nothing is launched.
            isClickHandled = true
            setTilesClickable(false)
            if (ValidityActivityUtils.isAlive(getActivity())) {
                tryLaunch()
            }
            meraAD.ADD_Chalao()
        }
    }

    /**
     * A var, so the callback can be replaced; by default it forwards every action to handleAction
     * with this fragment.
     */
    var actionCallback: LauncherFragment.TopBannerCallback =
        LauncherFragment.TopBannerCallback { action -> createTargetedBannerLoader(this, action) }

    val bannerRefreshListener: LauncherBannerHelper.RefreshCallback =
        LauncherBannerHelper.RefreshCallback { needRefresh -> onRefreshNeeded(this, needRefresh) }
    val scrollListener: LauncherBannerHelper.RefreshCallback = bannerRefreshListener
    lateinit var tileLayoutObserver: ObservableRelativeLayout.OnPressStateChangeListener

    val layoutListener: ObservableRelativeLayout.OnPressStateChangeListener =
        ObservableRelativeLayout.OnPressStateChangeListener { layout, faded -> setLayoutFaded(layout, faded) }

    val skincareClickListener: View.OnClickListener = View.OnClickListener { view -> onSkincareTileClick(this, view) }

    val tileClickListener: View.OnClickListener = View.OnClickListener { view -> onAgingTileClick(this, view) }

    val beautyAdviserClickListener: View.OnClickListener =
        View.OnClickListener { view -> onOneOnOneTileClick(this, view) }

    val promoteTileClickListener: View.OnClickListener =
        View.OnClickListener { view -> onDedefpBannerClick(this, view) }

    /**
     * IAPUtils may report from any thread; both results are moved to the main thread through
     * lifecycleScope. That scope is cancelled when the fragment is destroyed, so a result arriving
     * afterwards is not handled.
     */
    val mChurnQueryCallback: IAPUtils.ChurnRecoveryListener = object : IAPUtils.ChurnRecoveryListener {
        override fun onFailed(key: Int) {
            this@LauncherFragment2.lifecycleScope.launch(Dispatchers.Main) {
                onChurnQueryError(key)
            }
        }

        override fun onChurnRecovery(key: SubscriptionChurnRecoveryData) {
            this@LauncherFragment2.lifecycleScope.launch(Dispatchers.Main) {
                onChurnRecoveryComplete(key)
            }
        }
    }

    val promoteTileListener: LauncherUtility.TileBannerCallbacks = object : LauncherUtility.TileBannerCallbacks() {
        // Uses the same one-on-one guard and state changes as tileListener, but adds a special
        // case for the YCVB promote tile.
        override fun onClick(v: View) {
            if (isClickHandled) {
                return
            }
            isClickHandled = true
            setTilesClickable(false)
            if (promoteTile == LauncherUtility.PromoteTile.YCVB) {
                // The new icon and the YCVB new-badge entry are cleared before either branch, so
                // the badge is gone even if the dialog is later declined.
                val newIcon: View? = promoteTile.newIcon
                if (newIcon != null) {
                    newIcon.visibility = View.GONE
                }
                LauncherUtility.markNewBadgeClicked("TILE_NEW_BADGE_YCVB")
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
                            isClickHandled = false
                            setTilesClickable(true)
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
            if (isClickHandled) {
                return
            }
            isClickHandled = true
            setTilesClickable(false)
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
    val lookCategoryConsumer: RxConsumer<Activity> = RxConsumer { activity -> reloadOnActivityReady(this, activity) }

    /*
     * Drives the launcher screen's content sections. Each update method takes a loaded list and shows
     * or hides that section's views through the binding, and some also refresh the section's adapter.
     * Touch and scroll-layout callbacks share one flag, which decides when the state holder restarts,
     * and the scroll callback also reloads launcher items and records the scroll in the view model and
     * event. A promote flag carried from one scroll callback to the next decides when the discount
     * toast appears. Other handlers send the user to sign-in, video consultation, banner deep links, a
     * system update screen or the subscription page, and `binding` must be assigned before any of them
     * run.
     */
    /**
     * Pull-to-refresh callback, attached to the swipe layout near the end of onCreateView.
     */
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener { refresh() }
    private val backClickListener: View.OnClickListener = View.OnClickListener { activity?.onBackPressed() }
    private var bannerController: BannerAdController? = null
    /**
     * True from a finger down or move until up or cancel. While it is set, layout changes skip
     * restarting the state holder, because the lift restarts it once.
     */
    private var isRecoveryShown: Boolean = false
    /**
     * Taken from adHelper after the view tree is built, so it stays null until onCreateView
     * finishes.
     */
    private var promoteShowSubject: Observable<Boolean>? = null

    /**
     * Returns false so the touch still reaches the view's own handlers. Only up and cancel restart
     * the state holder, once per gesture, rather than on every move.
     */
    private val onTouchTracking = View.OnTouchListener { _, event ->
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> isRecoveryShown = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isRecoveryShown = false
                stateHolder.restart()
            }
        }
        false
    }

    // Called when network status changes (is available or not)
    private fun onNetworkStatusChanged(networkStatus: NetworkStatus) {
        com.pf.common.utility.Log.info("LauncherFragment2", "networkStatus change, NetworkStatus: $networkStatus")
        // Only a change to AVAILABLE reloads content; losing the network leaves the current
        // content on screen.
        if (networkStatus == NetworkStatus.AVAILABLE) {
            hideNetworkError()
            refreshLauncherContent()
        } else {
            showNetworkError()
        }
    }

    private fun onScrollLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // Every call reloads items and marks the launcher as scrolled down, even if the holder
        // restart was skipped. Toast trace: a call with top=120 while the animation runs hides the
        // banner and sets isPromoteVisible if auto-show is on. A later call with top=0 shows the
        // toast and clears the flag. If a call has top=0 while the animation still runs, the flag
        // is set and consumed in that same call.
        if (!isRecoveryShown) stateHolder.restart()
        loadLauncherItems()
        viewModel.setScrolledDown(true)
        YMKLauncherEvent.setScrollDown(true)
        discountToastAnimation?.let { toastAnimation ->
            if (toastAnimation.hasEnded().not()) {
                if (autoShowEnabled) {
                    isPromoteVisible = true
                }
                hideBanner()
            }

            if (top == 0 && isPromoteVisible) {
                showDiscountToast()
                isPromoteVisible = false
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden banner title, link, container and divider
     * take no layout space.
     */
    private fun setBannerVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.bannerTitle.visibility = View.VISIBLE
            binding.bannerMore.visibility = View.VISIBLE
            binding.bannerContainer.visibility = View.VISIBLE
            binding.bannerDivider.visibility = View.VISIBLE
        } else {
            binding.bannerTitle.visibility = View.GONE
            binding.bannerMore.visibility = View.GONE
            binding.bannerContainer.visibility = View.GONE
            binding.bannerDivider.visibility = View.GONE
        }
    }

    private fun updateRetouchItems(retouchItems: List<*>) {
        com.pf.common.utility.Log.info("LauncherFragment2", "retouchItems size: " + retouchItems.size)
        // An empty list hides the title together with the list, so no header is left over an empty
        // row.
        val isVisible = retouchItems.isEmpty().not()
        if (isVisible) {
            binding.textViewRetouch.visibility = View.VISIBLE
            binding.retouchItemList.visibility = View.VISIBLE
        } else {
            binding.textViewRetouch.visibility = View.GONE
            binding.retouchItemList.visibility = View.GONE
        }
    }

    /**
     * Lambda shaped as a dialog click handler; both the dialog and the button index are ignored.
     */
    private val onSignInDialogNegative = { _: DialogInterface?, _: Int ->
        isClickHandled = false
        setTilesClickable(true)
    }

    /**
     * Same show-or-hide rule as the other sections, and it also logs the item count.
     */
    private fun updateFeaturedItems(featuredItems: List<*>) {
        com.pf.common.utility.Log.info("LauncherFragment2", "featuredItems size: " + featuredItems.size)
        val isVisible = featuredItems.isNotEmpty()
        if (isVisible) {
            binding.textViewFeatured.visibility = View.VISIBLE
            binding.featuredItemList.visibility = View.VISIBLE
        } else {
            binding.textViewFeatured.visibility = View.GONE
            binding.featuredItemList.visibility = View.GONE
        }
    }

    /**
     * A null result, or a result with no brands, shows the service-unavailable message and returns
     * without finishing the activity.
     */
    private fun handleBrandResult(activity: Activity?, result: DoNetworkBrand.ListBrandResult?) {
        if (result == null || CollectionUtils.isEmpty(result.brands)) {
            VideoConsultationUtility.showServiceUnavailable(activity)
            return
        }

        // Brands that need a signed-in user send the user to sign in first
        if (result.brands.any { it.extraInfo?.isLoginRequired() == true } && AccountManager.accountToken() == null) {
            ActivityStarter.startLogin(this.activity, false)
        } else {
            val intent = Intent()
            intent.setComponent(VideoConsultationRoutes.CUSTOMER_HOME_PAGE)
            activity!!.startActivity(intent)
        }
        // Reached from both branches, so the launcher activity closes after starting either
        // sign-in or consultation.
        activity!!.finish()
    }

    /**
     * The adapter is refreshed only for a non-empty list; an empty list just hides the header
     * views and leaves the adapter as it was.
     */
    private fun updateLiveShows(shows: List<*>) {
        val isVisible = shows.isNotEmpty()
        if (isVisible) {
            binding.launcherLiveShow.visibility = View.VISIBLE
            binding.textViewLauncherLiveShowSeeAll.visibility = View.VISIBLE
            binding.imageViewLauncherLiveShowSeeAll.visibility = View.VISIBLE
            binding.liveShowDivider.visibility = View.VISIBLE
            val adapter = binding.liveShowItems.adapter
            if (adapter != null) adapter.notifyDataSetChanged()
        } else {
            binding.launcherLiveShow.visibility = View.GONE
            binding.textViewLauncherLiveShowSeeAll.visibility = View.GONE
            binding.imageViewLauncherLiveShowSeeAll.visibility = View.GONE
            binding.liveShowDivider.visibility = View.GONE
        }
    }

    /**
     * Mirrors updateLiveShows for the card section: four header views toggle together, and only
     * the non-empty case refreshes the adapter.
     */
    private fun updateCardList(cardList: List<*>) {
        val isVisible = cardList.isNotEmpty()
        if (isVisible) {
            binding.cardTitle.visibility = View.VISIBLE
            binding.cardMore.visibility = View.VISIBLE
            binding.cardIcon.visibility = View.VISIBLE
            binding.cardDivider.visibility = View.VISIBLE
            val adapter = binding.cardRecyclerView.adapter
            adapter?.notifyDataSetChanged()
        } else {
            binding.cardTitle.visibility = View.GONE
            binding.cardMore.visibility = View.GONE
            binding.cardIcon.visibility = View.GONE
            binding.cardDivider.visibility = View.GONE
        }
    }

    /**
     * Only the title and list are toggled; this section has no link or divider views.
     */
    private fun updateOnlineConsult(chosenWebSticker: List<*>) {
        val isVisible = chosenWebSticker.isNotEmpty()
        if (isVisible) {
            binding.onlineConsultTitle.visibility = View.VISIBLE
            binding.onlineConsultList.visibility = View.VISIBLE
        } else {
            binding.onlineConsultTitle.visibility = View.GONE
            binding.onlineConsultList.visibility = View.GONE
        }
    }

    /**
     * Shows a busy indicator first, then builds the update intent in a chain that is added to the
     * activity's disposables and tied to this fragment's hang-up source. The holder is passed to
     * closeQuietly, a built intent goes to startActivityWithIntent, and errors go to
     * ErrorHandler.DEFAULT.
     */
    private fun openSystemUpdateOnClick(activity: LauncherActivity, dialog: DialogInterface?, which: Int) {
        with(activity.busyIndicatorManager) {
            val holder = show()
            activity.addDisposable(Single.fromCallable { createSystemUpdateIntent() }
                    .compose(RxHangUpSingle.bindTo(CommonActivityUtils.forFragment(this@LauncherFragment2)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { holder.close() }
                    .subscribe({ intent -> startActivityWithIntent(activity, intent) }, ErrorHandler.DEFAULT))
        }
    }

    /**
     * The parameter name does not match its use: the list only sets the visibility of the
     * editor-choice views.
     */
    private fun updateEditorChoiceItems(chosenWebSticker: List<*>) {
        com.pf.common.utility.Log.info("LauncherFragment2", "editorChoiceItems size: " + chosenWebSticker.size)
        val isVisible = chosenWebSticker.isNotEmpty()
        if (isVisible) {
            binding.textViewEditorChoice.visibility = View.VISIBLE
            binding.textViewEditorChoiceSeeAll.visibility = View.VISIBLE
            binding.editorChoiceItemsHost.visibility = View.VISIBLE
            binding.editorChoiceDivider.visibility = View.VISIBLE
        } else {
            binding.textViewEditorChoice.visibility = View.GONE
            binding.textViewEditorChoiceSeeAll.visibility = View.GONE
            binding.editorChoiceItemsHost.visibility = View.GONE
            binding.editorChoiceDivider.visibility = View.GONE
        }
    }

    /**
     * A true value hides the promote banner and divider, while false leaves them as they are. In
     * both cases the live show, style and product adapters are refreshed.
     */
    private fun onPromoteVisibilityChanged(promoteList: Boolean) {
        if (promoteList) {
            binding.promoteBanner.visibility = View.GONE
            binding.promoteDivider.visibility = View.GONE
        }
        var adapter = binding.liveShowItems.adapter
        if (adapter != null) adapter.notifyDataSetChanged()
        adapter = binding.styleRecyclerView.adapter
        if (adapter != null) adapter.notifyDataSetChanged()
        adapter = binding.productRecyclerView.adapter
        if (adapter != null) adapter.notifyDataSetChanged()
    }

    /**
     * Opens the promote page only when every guard passes: not routed to the crown, asked to show,
     * neither skip flag set, no app-open ad showing, animation disabled, and the activity alive.
     * Example: isShow=true but skipPromoteForNewUser=true takes the else branch, which calls
     * UpgradePromotion.showIfNeeded instead.
     */
    private fun checkPromoteSubscribe2(isLauncherToCrown: Boolean, isShow: Boolean): e_2 {
        com.pf.common.utility.Log.debug("LauncherFragment2", "finalIsLauncherToCrown = $isLauncherToCrown, checkPromoteSubscribe isShow = $isShow, mIsSkipPromoteForNewUser = $skipPromoteForNewUser, mIsSkipPromoteForChurnUser = $skipPromoteForChurnUser")
        val ac = activity as LauncherActivity?
        if (!isLauncherToCrown && isShow && !skipPromoteForNewUser && !skipPromoteForChurnUser && !AppOpenAdUtil.INSTANCE.isShowing() && !animateEnabled && UtilsActivityUtils.isAlive(ac)) {
            // An open dialog means the page is not opened, and unlike the else branch, no upgrade
            // promotion is tried either.
            if (!hasDialog()) {
                viewModel.setPromoteShown(true)
                val intent = Intent(Globals.getInstance().applicationContext, PromoteSubscribeActivity::class.java)
                InterstitialHelper.handleIntent(ac!!, intent, Usage.SHOW_INTERSTITIAL_PAGE)
                // The activity is marked suppressed right after the promote page is started
                // through the interstitial helper.
                ac.setPromoteShown(true)
            }
        } else {
            // While an app-open ad is showing, the skip flags survive, so a later check still
            // honours them.
            if (AppOpenAdUtil.INSTANCE.isShowing().not()) {
                skipPromoteForNewUser = false
                skipPromoteForChurnUser = false
            }
            UpgradePromotion.promptIfNeeded(activity)
        }
        return xt.a_2.k()
    }

    /*
     * Runs the launcher screen. It holds the tile, banner, ad and video consultation state, and turns
     * tile clicks, banner clicks and dialog results into analytics events, activity launches and
     * view-model updates. Most logic lives in companion functions that take the fragment as their
     * first argument, so listeners and lambdas can call them while the instance fields keep the shared
     * flags. Tile taps are gated by isClickHandled together with setTilesClickable: a handler sets the
     * flag and disables the tiles before it starts work, and the update-dialog and churn-recovery
     * callbacks turn the tiles back on. The consultation path checks the device, the server settings
     * and the user's age first, and only then compares server time with service hours.
     */
    /**
     * lateinit: any method that touches views must run after this is assigned, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    /**
     * A lateinit binding: loadLauncherItems reads nestedScrollView from it, so calling that method
     * before the binding is assigned throws UninitializedPropertyAccessException.
     */
    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LauncherBindingBase

    /**
     * Filled from the DISPLAY_RATE_US launch extra, not from any loading state.
     */
    var isLoading: Boolean = false

    @set:JvmName("setIsActivityCreated") var isActivityCreated: Boolean = false

    /**
     * Replaced rather than reused whenever createBannerLoader or createTargetedBannerLoader builds
     * a new loader.
     */
    var adView: TbAdView? = null

    var launcherCallback: LauncherFragment.TopBannerCallback = actionCallback

    /**
     * trackPromoteTileEvent is given this tile when the DEDEFP banner is clicked. While it is
     * null, no click event is sent.
     */
    /**
     * The TileData last applied to the banner tile; it is passed along with the tile's show
     * tracking event.
     */
    /**
     * Read with !! in loadBannerTile right after setupTileBannerContent, so it must be non-null by
     * the time a tile has been set up.
     */
    var bannerData: SbTile? = null

    /**
     * onBannerDownloaded dereferences this with !!, so it must still be set when the download
     * callback fires.
     */
    /**
     * Replaced on every loadBannerTile call. The previous instance's bannerIndex is carried into
     * the new one, so the rotation continues where it left off.
     */
    var bannerAdHelper: BannerAdController? = null

    var bannerRegionA: ObservableRelativeLayout? = null

    var bannerTile2: ObservableRelativeLayout? = null

    /**
     * Built in onActivityCreated from the tile and banner regions. updateTileBannerByImpression
     * dereferences it with !!, so that method must not run before onActivityCreated.
     */
    var adController: TileLayoutController? = null

    /**
     * Double-tap guard. The one-on-one, aging and skincare handlers do nothing while it is true,
     * and onUpdateDialogClick resets it to false.
     */
    /**
     * Cleared by the sign-in dialog's negative button together with making the tiles clickable
     * again, so another tile tap is accepted.
     */
    var isClickHandled: Boolean = false

    /**
     * Minimum app version read from the consultation settings by checkConsultationAvailable and
     * passed to needUpdateApp on a one-on-one tap. It stays null until the settings contain a
     * version.
     */
    var consultationCode: String? = null

    /**
     * Set from the same settings as consultationCode. It stays 0 until then.
     */
    var minAge: Int = 0

    var bottomLayout: ObservableRelativeLayout? = null

    var rootContainer: ViewGroup? = null

    /**
     * Owned here: releaseAdBanner empties its container, releases it and sets this field to null.
     */
    var adController2: AdController2? = null

    var scrollView: WHorizontalScrollView? = null

    var lastScrollState: Int = 0

    val clickListener: View.OnClickListener = cameraClickListener

    val bannerClickListener: View.OnClickListener = View.OnClickListener { view -> onDedefpBannerClick(this, view) }

    /**
     * Started by showBanner, which sets its repeat count first. When this is null, that step is
     * skipped.
     */
    var discountToastAnimation: Animation? = null

    /**
     * Hide the discount toast and stop its animation.
     */
    fun hideBanner() {
        // Counterpart of showBanner. INVISIBLE keeps the toast's space in the layout, unlike GONE.
        binding.launcherIapDiscountToast.clearAnimation()
        binding.launcherIapDiscountToast.visibility = View.INVISIBLE
    }

    /**
     * Observe login state using the view model.
     */
    fun observeLoginState() {
        val fragment = this
        // viewLifecycleOwner throws when the fragment has no view, so this may only be called
        // between view creation and view destruction.
        viewModel.getLoginState().observe(viewLifecycleOwner) { isLoggedIn -> onLoginStateChanged(fragment, isLoggedIn) }
    }

    /**
     * Track view ended event.
     */
    fun trackBannerLeave() {
        val event = YMKLauncherBannerEvent.BannerBuilder(YMKLauncherBannerEvent.Operation.LEAVE)
        // Clearing the flag here means only the first LEAVE after it was set carries the
        // manual-scroll tag.
        if (isDataLoaded) {
            event.withManualScroll("yes")
            isDataLoaded = false
        }
        event.send()
    }

    /**
     * Create the banner loader for the entry.
     */
    fun createBannerLoader() {
        // Passes the launcher callback and no target. createTargetedBannerLoader does the reverse:
        // a target and no callback.
        adView = LauncherBannerHelper.createRefresher(activity, this, viewPager, liveViewPager, indicatorView, null, false, launcherCallback, null)
    }

    /**
     * Track the promote tile event; a SHOW event is sent only once per tile.
     */
    fun trackPromoteTileEvent(operation: YMKLauncherPromoteTileEvent.Operation,
                              adType: String,
                              tile: SbTile?) {
        if (tile == null) {
            return
        }
        // SHOW is deduplicated per ad type by the last stored tile id. For example, tile 7 shown
        // twice in a row sends one event, while 7, 8, 7 sends three. Other operations are always
        // sent.
        if (operation == YMKLauncherPromoteTileEvent.Operation.SHOW) {
            if (YMKLauncherPromoteTileEvent.getIntValue(adType) == tile.sequence) return
            YMKLauncherPromoteTileEvent.setIntValue(adType, tile.sequence)
        }
        val builder = YMKLauncherPromoteTileEvent.PromoteTileBuilder(operation).withTile(tile)
        YMKLauncherPromoteTileEvent(builder).send()
    }

    /**
     * Detach and release the ad controller and set it to null.
     */
    fun releaseAdBanner() {
        // The container is cleared and hidden only when a controller exists. The field is nulled
        // in every case, so a second call does nothing.
        adController2?.let {
            with(binding) {
                centerAdContainer?.removeAllViews()
                centerAdContainer?.visibility = View.GONE
            }
            it.release()
        }
        adController2 = null
    }

    /**
     * Each function takes the fragment explicitly so that listeners and lambdas can call it
     * without capturing an instance method.
     */

    /*
     * Runs a launcher screen inside a fragment. It wires activity-level show subscriptions and theme
     * settings, sizes the banner once the launcher container is first laid out, and fills a
     * promotional banner tile. The tile's show event is sent at once if the tile is on screen, or is
     * deferred to a layout listener if not. Banner content comes from BannerLoader, optionally with a
     * download callback that reloads the banner on the main thread and closes a holder taken from the
     * launcher activity. Clicks on the one-to-one tile go to a deep link, a sign-in dialog or a brand
     * request whose subscription is owned by the hosting activity.
     */
    var isScrolling = false
    var isTileBannerShown = false
    /**
     * Increased once per loadBanner call, and only while ads are enabled.
     */
    var adShowCount = 0
    var isOneOnOneShown = false
    var bannerTile: ObservableRelativeLayout? = null
    var secondaryTile: ObservableRelativeLayout? = null
    var promoteTile: ObservableRelativeLayout? = null
    var bannerRegionB: ObservableRelativeLayout? = null
    var tileContainer: View? = null
    /**
     * Timestamp taken when setupTileBannerContent applies new banner data.
     */
    /**
     * Baseline time in milliseconds from which the top tile's display time is measured.
     */
    var startTime: Long = 0
    /**
     * Replaced with a new ONE_ON_ONE controller each time showVideoConsultationUserTile finds the
     * video button available; the old controller's current index seeds the new one.
     */
    var bannerAd: BannerAdController? = null
    /**
     * Created lazily on the first call that finds the banner tile off screen, then reused for
     * later calls.
     */
    /**
     * Both layout listeners are removed from their views and nulled in onPageInvisible, so a
     * second invisible pass skips the removal.
     */
    var bannerLayoutListener: View.OnLayoutChangeListener? = null
    /**
     * Created lazily on first need and reused, so repeated calls add the same listener instance.
     */
    var layoutChangeListener2: View.OnLayoutChangeListener? = null
    var oneOnOneData: TileData? = null
    var tileTitleView: TextView? = null
    /**
     * Installed by tryShowChurnRecovery just before the product query, so it receives that query's
     * result.
     */
    val purchaseListener: IAPUtils.ChurnRecoveryListener = mChurnQueryCallback



    /**
     * Both casts assume the host activity implements OnShowObservableOwner and DisposableHost;
     * with Kotlin's as, any other activity throws ClassCastException. Registering the two
     * subscriptions with the host ties their disposal to the host, not to this fragment.
     */
    private fun initActivityState() {
        val currentActivity: FragmentActivity? = activity
        if (ActivityUtils.isUsable(currentActivity)) {
            val showObservableOwner = currentActivity as ActivityProvider?
            val disposableHost = currentActivity as DisposableHost?
            val onShowObservable = showObservableOwner!!.activityEvents()
            disposableHost!!.addDisposable(subscribeOnShowOnce(onShowObservable))
            disposableHost.addDisposable(subscribeOnShow(onShowObservable))
        }

        // These global settings run even when the activity is not usable, so they apply on every
        // call.
        AdLog.setDialogColor(DimenUtils.getColor(BeautycameraR.color.alert_dialog_background_color_pink))
        BcThemeHelper.setBackgroundColor(-1)
        BcThemeHelper.setAccentColor(ToastLogger.getAccentColor())
    }

    /**
     * All four views must already be bound; a null one throws at its !! before any later view is
     * updated.
     */
    private fun setTilesClickable(state: Boolean) {
        bottomLayout!!.isClickable = state
        bannerTile2!!.isClickable = state
        bannerRegionA!!.isClickable = state
        bannerRegionB!!.isClickable = state
    }

    /**
     * The loading state is set and cleared around a single synchronous call, so it covers only the
     * time showLauncherContent takes to return.
     */
    override fun refresh() {
        setRefreshing(true)
        refreshLauncherContent()
        setRefreshing(false)
    }

    /**
     * Purchased users keep the secondary tile and the ad helper; non-purchasers lose both.
     */
    private fun hideTileIfNotPurchased() {
        if (!IAPInfo.getInstance().isPurchased()) {
            secondaryTile!!.visibility = View.GONE
            adHelper.release()
        }
    }

    /**
     * The params object is edited at once, but it is reassigned on the main dispatcher so the view
     * requests a new layout. lifecycleScope drops that step if the lifecycle is destroyed first.
     */
    private fun updateBottomBarInsets() {
        val statusBarPadding: View? = activity?.findViewById(R.id.bc_status_bar_padding)
        // Only a visible status bar padding view takes up space at the top.
        val statusBarHeight =
            if (statusBarPadding != null && statusBarPadding.visibility == View.VISIBLE) statusBarPadding.height else 0
        // The top bar height is the fixed dimension plus the extra screen padding. For example, a
        // 0px extra padding leaves just the dimension value.
        val topBarHeight = DimenUtils.getDimensionPixelSize(R.dimen.t42dp)
        val extraTopPadding = ScreenMetrics.getExtraTopPadding()
        getBottomBar().setStatusBarHeight(statusBarHeight)
        getBottomBar().setTopBarHeight(topBarHeight + extraTopPadding)
    }

    /** Shown once (the preference then records it): tells of the quick launch, the app opening straight into a store's brand or consultation. */
    private fun showQuickLaunchTip() {
        ToastLogger.show(R.string.quick_launch_tip)
        QuickLaunchPreferenceHelper.Prefs.setShown()
    }

    private fun setupMainLayoutHeight(height: Int) {
        val mainLayoutParam = binding.launcherMainArea.layoutParams
        mainLayoutParam.height = height
        lifecycleScope.launch(Dispatchers.Main) {
            binding.launcherMainArea.layoutParams = mainLayoutParam
        }
    }

    /**
     * Always returns the six horizontal lists, each paired with its LinearLayoutManager. For
     * example, false gives six entries and true gives seven. Each cast throws if a list uses a
     * different layout manager.
     */
    private fun buildItemViews(computeAllItems: Boolean): MutableList<ItemViewInfo> {
        val items = with(binding) {
            listOf<ItemViewInfo>(
                ItemViewInfo.WithLayoutManager(
                    howToItems,
                    LauncherViewItem.HOW_TO,
                    howToItems.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    launcherLookItems,
                    LauncherViewItem.LAUNCHER_LOOK,
                    launcherLookItems.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    featuredItemList,
                    LauncherViewItem.FEATURE,
                    featuredItemList.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    retouchItemList,
                    LauncherViewItem.RETOUCH,
                    retouchItemList.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    editorChoiceItems,
                    LauncherViewItem.EDITOR_CHOICE,
                    editorChoiceItems.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    liveShowItems,
                    LauncherViewItem.LIVE_SHOW,
                    liveShowItems.layoutManager as LinearLayoutManager
                )
            )
        }.toMutableList()

        // The social kit list is added only on request, as a WithRange entry built from two values
        // read from its layout manager.
        if (computeAllItems) {
            items.addAll(
                listOf(
                    ItemViewInfo.WithRange(
                        binding.socialKitItems, LauncherViewItem.SOCIAL_KIT,
                        (binding.socialKitItems.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(),
                        (binding.socialKitItems.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    )
                )
            )
        }
        return items
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrollListeners(view: NestedScrollView) {
        // The lambda returns the tracking handler's result, so that handler decides whether the
        // touch is consumed.
        view.setOnTouchListener { v, event -> onTouchTracking.onTouch(v, event) }

        // Every scroll change is forwarded with both the old and new offsets so the handler can
        // compare them.
        view.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollLayoutChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )
    }

    /**
     * The offline request is sent with the token, brand and region; baId appears only in the
     * success log.
     */
    private fun setBaOffline(baId: Long, token: String, brandId: String, region: String) {
        DoNetworkBA.goOffline(token, brandId, region).done(object : PromisedTask.Callback<Void>() {
            override fun onDone(result: Void) {
                // onGoOfflineFinished runs on success and on error alike, so the completion step
                // never depends on the outcome; only the log level differs.
                queryOneOnOneStatus()
                Log.info("LauncherFragment2", "BA $baId go offline successful")
            }

            override fun onError(error: PromisedTask.TaskError) {
                queryOneOnOneStatus()
                Log.warn("LauncherFragment2", "BA go offline:" + error.errorCode + " " + error.message)
            }
        })
    }

    fun openHowToCircles() {
        CircleType.listCircleTypes().done(object : PromisedTask.Callback<ListResult<CircleType>>() {
            override fun onDone(result: ListResult<CircleType>?) {
                // A null result, or null results inside it, ends the callback without opening
                // anything.
                val circleTypes = result?.results ?: return
                for (ct in circleTypes) {
                    // Every circle type whose default type is "HOW-TO" is opened, so several
                    // matches open several screens.
                    if ("HOW-TO" == ct.defaultType) {
                        Intents.openCircleType(
                            activity,
                            ct.circleTypeName,
                            ct.id,
                            ct.defaultType,
                            false,
                            false,
                            false,
                            null
                        )
                    }
                }
            }
        })
    }

    /**
     * Binds the data to the tile and records when and what was shown.
     */
    private fun setupTileBannerContent(td: TileData) {
        bannerImage!!.setImageDrawable(td.drawable)
        bannerTile!!.visibility = View.VISIBLE
        bannerImage!!.setOnClickListener(bannerClickListener)
        // A tile without an action URI clears the tag of an earlier tile.
        bannerImage!!.setTag(td.actionUri)
        startTime = System.currentTimeMillis()
        bannerData = td
        // A visible tile sends the show event now. Otherwise the shared layout listener is
        // attached so the event can be sent after a later layout.
        if (adController!!.isVisible(bannerTile)) {
            val type = BannerBannerUtils.BannerAdUnitType.DEDEFP
            YMKLauncherPromoteTileEvent.setBoolFlag(type.type, true)
            trackPromoteTileEvent(
                YMKLauncherPromoteTileEvent.Operation.SHOW,
                type.type,
                bannerData
            )
            Log.info("LauncherTileBanner", "send mDfpBtn show event in setupTileBannerContent")
        } else {
            if (bannerLayoutListener == null) {
                bannerLayoutListener = DedefpLayoutListener()
            }
            bannerTile!!.addOnLayoutChangeListener(bannerLayoutListener)
        }
    }

    /**
     * The launcher, promote-tile and consultation events are all sent before routing, so every
     * click is recorded whichever path follows.
     */
    private fun onOneToOneClick(deepLinkUri: Uri?) {
        YMKLauncherEvent.EventBuilder(
            YMKLauncherEvent.TileType.ONE_TO_ONE,
            YMKLauncherEvent.Operation.CLICK
        ).send()
        trackPromoteTileEvent(
            YMKLauncherPromoteTileEvent.Operation.CLICK,
            BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE.type, oneOnOneData
        )
        YMKOneToOneConsultationEvent.send(
            YMKOneToOneConsultationEvent.Source.LAUNCHER_TILE.value,
            null
        )

        // A deep link wins over everything else. Without one, the consultation code decides
        // whether sign-in is needed before the brand list is requested.
        if (null != deepLinkUri) {
            handleDeeplink(deepLinkUri)
        } else if (VideoConsultationUtility.needsAppUpgrade(consultationCode)) {
            VideoConsultationUtility.showUpgradeDialog(activity) { dialog, which ->
                onSignInDialogNegative(dialog, which)
            }
        } else {
            val currentActivity: Activity? = activity
            if (ActivityUtils.isUsable(currentActivity)) {
                // The brand request is owned by the host's disposables and runs only while the
                // activity is usable; its result and error go to separate handlers.
                val disposableHost = currentActivity as DisposableHost?
                disposableHost!!.addDisposable(
                    DoNetworkBrand.listBrands(AccountManager.getAccountId(), 0L, 2)
                        .toSingle()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            handleBrandResult(currentActivity, result)
                        }, { error ->
                            handleBrandError(currentActivity, error)
                        })
                )
            }
        }
    }

    private fun setupDisplayLayout() {
        // The listener removes itself on the first layout where the activity is usable, so the
        // banner size is chosen once. Layouts while the activity is unusable leave it attached to
        // try again.
        binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (ActivityUtils.isUsable(activity)) {
                    v.removeOnLayoutChangeListener(this)
                    // The banner size is derived from the decor view, the default display and the
                    // current top bar height, then applied before the insets are updated.
                    val selectedBanner = LauncherUtility.selectBannerSize(
                        requireActivity().window.decorView, requireActivity()
                            .windowManager
                            .defaultDisplay, binding.launcherTopBar.height
                    )
                    setupMainLayoutHeight(selectedBanner)
                    updateBottomBarInsets()
                }
            }
        })
    }

    private fun loadBanner(endOfTiles: Boolean) {
        // Any banner task still running is cancelled before a new load starts.
        adView?.stop()

        val hasBanner = !TextUtils.isEmpty(LauncherBannerHelper.getPendingBannerUrl())
        var downloadCallback: zq.AsyncCallback<File>? = null
        // A download callback exists only when a banner URL is set and the activity is usable;
        // otherwise BannerLoader gets null.
        if (hasBanner && ActivityUtils.isUsable(activity)) {
            val launcherActivity = activity as LauncherActivity?
            val holder = launcherActivity!!.showBusyIndicator()
            downloadCallback = object : zq.AsyncCallback<File>() {
                // Once set, later callbacks stop reloading the banner, so only the first
                // successful delivery triggers reloadBanner.
                private var done = false

                override fun onSuccess(dir: File?) {
                    // Both outcomes hop to the main thread because they touch views and dialogs.
                    Globals.runOnMainThread {
                        onBannerDownloaded(holder)
                    }
                }

                override fun onFailure(reason: Throwable) {
                    Globals.runOnMainThread {
                        showDownloadError(reason, holder)
                    }
                }

                private fun onBannerDownloaded(holder: CloseableHolder) {
                    // If the activity is unavailable, done stays false and the holder stays open,
                    // so a later success can still reload the banner.
                    if (!done && ActivityUtils.forActivity(activity).isAvailable()) {
                        done = true
                        createBannerLoader()
                        holder.close()
                    }
                }

                private fun showDownloadError(reason: Throwable, holder: CloseableHolder) {
                    // done is set and the holder closed even when the activity is gone and no
                    // dialog is shown.
                    done = true
                    if (ActivityUtils.isUsable(activity)) {
                        AlertDialog.Builder(requireActivity())
                            .setMessage(
                                """
                                    Error happens while downloading banner '${LauncherBannerHelper.getPendingBannerUrl()}'
                                    $reason
                                    """.trimIndent()
                            )
                            .setPositiveButton(BeautycameraR.string.dialog_Ok, null)
                            .show()
                    }
                    holder.close()
                }
            }
        }

        LauncherBannerHelper.load(
            downloadCallback, LauncherBannerHelper.LoadMode.DEFAULT, scrollListener
        )

        if (AdAdController.isAdEnabled()) {
            adShowCount++
        }

        // createBannerLoader runs after the load request and the count update, on every call.
        createBannerLoader()
    }

    /**
     * Shows the dialog only when both the fragment and its fragment manager allow it.
     */
    private fun showDialogFragment(
        dfContainer: BaseDialogFragment,
        tag: String?
    ) {
        // The method returns without doing anything when the fragment is not available.
        if (!ActivityUtils.forFragment(this).isAvailable()) {
            return
        } else {
            val fm = requireActivity().supportFragmentManager
            if (fm.isDestroyed) {
                return
            } else {
                val ft = fm.beginTransaction()
                // A fragment already registered under the same tag is handed to the transaction
                // before the new dialog is shown.
                val prev =
                    fm.findFragmentByTag(tag)
                if (null != prev) {
                    ft.remove(prev)
                }
                // The dialog is committed through this transaction, so the next call with the same
                // tag finds it by tag.
                if (!fm.isStateSaved) {
                    ft.addToBackStack(null)
                    dfContainer.show(ft, tag)
                }
            }
        }
    }

    /*
     * Hosts the launcher screen's logic: it routes taps on featured, look, editor-pick and live items
     * to deep links or live launches, shows promotional popups, the churn-recovery dialog and a
     * device-update hint, and drives the one-on-one consultation tile in the bottom layout. Launch
     * intent extras are read first and switch off later promotion steps. Several view fields, such as
     * bottomLayout, bannerTile2, adImage, titleText and bannerImage2, are force-unwrapped, so they
     * must be assigned before the tile methods run. Mutable fields like bannerAd, cardController and
     * animateEnabled are shared between the tile, dialog and promotion paths.
     */
    /**
     * Set from the launch intent in readLauncherIntentFlags, as is skipPromoteForNewUser.
     */
    /**
     * Both skip flags block the promote page. They are only reset in the non-showing branch of
     * checkPromoteSubscribe2, and only when no app-open ad is on screen.
     */
    var skipPromoteForChurnUser = false
    /**
     * Guards loadPromoTiles so the banners are set up once per visible period. It is set true
     * after setup and cleared in onPageInvisible.
     */
    /**
     * Cleared in onPause; nothing shown here sets it back to true.
     */
    var bannersInitialized = false
    var skipPromoteForNewUser = false
    /**
     * Set the first time isSystemUpdateExpire passes its activity check, whether or not a dialog
     * follows, so the update hint is evaluated at most once per fragment instance.
     */
    var alertShown = false
    var adBinding: ChurnRecoveryDialog? = null
    /**
     * Cleared when the churn dialog is shown, and set again when a promote_churn intent arrives
     * while no dialog is present.
     */
    /**
     * The promote page opens only while this is false.
     */
    /**
     * Cleared by tryShowChurnRecovery when no recovery applies; the churn dialog is only shown
     * while this is still true.
     */
    var animateEnabled = true
    var bannerImage2: ImageView? = null
    var adImage: ImageView? = null
    var bannerView: View? = null

    val adHelper2 = LauncherAdHelper.create(this)
    lateinit var closeClickListener: View.OnClickListener
    /**
     * Holds the tile currently shown in the one-on-one slot, or null when the default artwork is
     * used; its index feeds the hide delay.
     */
    var cardController: Tile? = null

    /**
     * Shows a hint dialog with a button to open system update only on devices whose manufacturer
     * and model match an entry from ABTestController.getHuaweiDeviceList and whose build is older
     * than that entry's validOSVer.
     */
    fun isSystemUpdateExpire() {
        if (!ActivityutilsActivityUtils.isAlive(getActivity())) {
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
                .setNegativeButton(BeautycameraR.string.dialog_Ok, null)
                .setPositiveButton(
                    BeautycameraR.string.dialog_huawei_system_update_btn
                ) { di, i -> openSystemUpdateOnClick(activity, di, i) }
                .setMessage(BeautycameraR.string.dialog_system_update_hint)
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
        val isAdLink = SmashboxAIHelper.isSmashboxLink(deepLinkUri)
        if (isAdLink && ActivityutilsActivityUtils.isAlive(this.activity)) {
            val activity = requireActivity() as LauncherActivity
            val closeableHolder = activity.showBusyIndicator()
            val readyRunnable = Runnable { openDeeplinkBanner(activity, actionUrl, closeableHolder) }
            val runnable = ActivityWaitRunnable(activity, readyRunnable, closeableHolder)
            SmashboxAIHelper.ensureModelReady(readyRunnable, runnable)
        } else {
            Intents.openDeepLink(this.activity, actionUrl, "deeplink", "launcher_banner")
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
        if (!NetworkUtils.isConnected()) {
            // No network
            this.showNetworkErrorDialog()
            return
        }

        if (item.clpLink.length > 0) {
            startDeepLink(item.clpLink, source, null)
        } else {
            com.pf.common.utility.Log.d("LauncherFragment2", "Link is empty, do nothing")
        }
    }

    /**
     * Returns true when the device is NOT supported, after showing a toast; callers stop on true.
     */
    fun checkDeviceSupported(): Boolean {
        if (!DeviceSupport.isSupported()) {
            ToastLogger.show(BeautycameraR.string.Message_Dialog_Unsupport_Device)
            return true
        }
        return false
    }

    fun handleLauncherEditorChoiceItem(item: EditorChoiceItem) {
        com.pf.common.utility.Log.d("LauncherFragment2", "handleLauncherEditorChoiceItem, item:$item")

        val uri = Uri.parse(item.actionUrl).buildUpon().build()
        Intents.openDeepLink(activity, uri, "launcher_editor_pick", null)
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
        return xt.a_2(checkPromoteSubscribe().flatMapCompletable { result: Boolean? -> checkPromoteSubscribe2(isCheckPromote, result == true) })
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
                    openLiveReplay(postId.toLong())
                }
            } else {
                viewModel.onLiveShowItemClicked(item)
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
                deeplink = "ymk://" + this@LauncherFragment2.getString(BeautycameraR.string.host_makeupcam) +
                        "?Type=look&Guid=" + look.guid
            } else {
                deeplink = "ymk://action/tryMKCollection?guid=" + look.guid +
                        "&editMode=Live&MkVer=62.0&CoVer=" + Value.MakeupCollection.VERSION +
                        "&disableLivePreview=true"
            }
        } else {
            if (look.type == "Look") {
                deeplink = "ymk://" + this@LauncherFragment2.getString(BeautycameraR.string.host_trylooks) +
                        "?Guid=" + look.guid
            } else {
                deeplink = "ymk://action/tryMKCollection?guid=" + look.guid +
                        "&editMode=Edit&MkVer=62.0&CoVer=" + Value.MakeupCollection.VERSION +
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
                onChurnRecoveryDialogDismissed(this, data, di)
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
        if (PackageUtils.isPreloadVersion() || PackageUtils.isBrandEdition() || StartupState.isPending() || !IAPInfo.getInstance().isFreeUser() || viewModel.isPromoteDialogShown() || viewModel.isChurnDialogShown()) {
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
        if (displayTimes > 0 && NetworkUtils.isExpired(LauncherUtil.launcherSharedPreferenceStorage.getLauncherTimestamp(), TimeUnit.DAYS.toMillis(displayTimes.toLong())) && message != null) {
            val displayPage = config.launcher_pageview
            // The stored page view count plus one is compared with launcher_pageview: with a
            // threshold of 5 and a stored 2, currentPage 3 is below it and is only saved;
            // with a stored 4, currentPage 5 reaches it and the toast shows.
            val currentPage = LauncherUtil.launcherSharedPreferenceStorage.getLauncherCounter() + 1
            if (currentPage < displayPage) {
                LauncherUtil.saveLauncherCounter(currentPage)
            } else {
                val toast = cloudSettingUtils.getLocalizedText(message)
                // An empty localized string shows nothing.
                if (toast.isNotEmpty()) {
                    binding.launcherIapDiscountToast.text = toast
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
        DoNetworkBA.isBA(userId, true)
            .done(object : PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                override fun onDone(result: DoNetworkBA.Result<DoNetworkBA.IsBAResult>) {
                    if (result.getResult() != null) {
                        showPlaceholderView()
                    } else if (AccountManager.getUserAge(Date()) >= minAge) {
                        showVideoConsultationUserTile(isInOfficeHour)
                        VideoConsultationUtility.onTileShown()
                    } else {
                        hidePlaceholderView()
                    }
                }

                override fun onError(e: PromisedTask.TaskError) {
                    DoNetworkManager.logger().log("LauncherFragment2", "[onError]isBA:$e")
                    Globals.runOnMainThread {
                        if (YMKNetworkAPI.isNetworkAvailable()) {
                            showVideoConsultationUserTile(isInOfficeHour)
                        } else {
                            hidePlaceholderView()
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
        if (PackageUtils.isGooglePlay() &&
            !StoreProvider.CURRENT.isChina() &&
            (!IAPInfo.getInstance().isSubscribed() || !IapPreferences.hasPurchaseHistory())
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
        CommonActivityUtils.forActivity(
            activity
        )
        val videoBtnAvailable = bannerHelper.isValid()
        if (videoBtnAvailable) {
            // The new controller starts from the old one's current index, 0 if there was none, so
            // tile rotation continues across refreshes.
            val recentNewBannerIdx = if (this.bannerAd != null) this.bannerAd!!.getIndex() else 0
            val type = BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE
            this.bannerAd = BannerAdController(type, recentNewBannerIdx)
            val tile = this.bannerAd!!.next()
            // With no tile, the default icon and text are shown, the click listener gets a null
            // action URL and cardController is cleared, so no hide timer is scheduled.
            if (tile == null) {
                com.bumptech.glide.Glide.with(bottomLayout!!)
                    .load(BeautycameraR.drawable.ico_tile_ba_01_n)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(this.adImage!!)
                this.adImage!!.visibility = View.VISIBLE
                titleText!!.setText(BeautycameraR.string.one_on_one_consultation_tile_default_new)
                bannerImage2!!.setImageDrawable(null)
                bottomLayout!!.setOnClickListener(OneOnOneTileClickListener(null))
                this.cardController = null
            } else {
                com.bumptech.glide.Glide.with(bottomLayout!!)
                    .load(
                        tile.imageUrl
                    )
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(this.bannerImage2!!)
                this.adImage!!.visibility = View.GONE
                titleText!!.setText(tile.title)
                this.lastClickTime = System.currentTimeMillis()
                this.cardController = tile
                bottomLayout!!.setOnClickListener(
                    OneOnOneTileClickListener(
                        tile.actionUri
                    )
                )
                // Any pending hide runnable is removed before a new one is posted, so only the
                // latest tile's timer can hide the slot.
                Globals.removeCallbacks(this@LauncherFragment2.hideTileRunnable)
                val adDuration = type.type
                // The tile's index is one-based for this lookup: a tile with index 1 asks
                // BannerBannerUtils for the duration at position 0.
                val intences = cardController!!.index - 1
                postDelayed(hideTileRunnable, BannerBannerUtils.getDisplayDuration(adDuration, intences))
            }
        }
        // The bottom layout is shown even when the video button is unavailable and no tile content
        // was set.
        bottomLayout!!.setVisibility(View.VISIBLE)

        // The SHOW event is sent only if the layout is already visible; otherwise the layout
        // listener is attached to report it later.
        if (adController!!.isVisible(bottomLayout)) {
            val type = BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE
            YMKLauncherPromoteTileEvent.setBoolFlag(type.type, true)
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
        val newTag = bottomLayout!!.findViewById<View>(BeautycameraR.id.one_to_one_new_icon)
        newTag?.setVisibility(if (LauncherUtility.isNewBadgeEnabled("TILE_NEW_BADGE_ONE_TO_ONE")) View.VISIBLE else View.GONE)
        val icon = bottomLayout!!.findViewById<View>(BeautycameraR.id.in_service_hours_icon)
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
        NetworkUser.refreshUserInfo(AccountManager.accountToken())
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
        Intents.openDeepLink(
            activity,
            uri,
            CrossPromote.UtmSource.YMK_CROSS_PROMOTE.value,
            CrossPromote.UtmCampaign.YMK_LAUNCHER_SOCIAL_KIT.value
        )
    }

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
    var isStarted = false
    var isInitialized = false
    var pager: ViewPager? = null
    /**
     * Set true in onActivityCreated once the view-dependent wiring has started.
     */
    /**
     * Cleared by the first onStart that reloads the banner, so only that start treats the fragment
     * as newly created.
     */
    var activityCreated = false
    var bannerHelper: CarouselBannerHelper? = null
    var quickTile: ObservableRelativeLayout? = null
    var headerView: View? = null
    var bannerAdHelper2: BannerAdController? = null
    var bannerData2: TileTile? = null
    /**
     * Reset to true in onPageInvisible, together with isAnimationEnabled below.
     */
    /**
     * One-shot gate consumed by showPrimaryBanner and set back to true in onPause.
     */
    var canShowAds = true
    /**
     * One-shot gate consumed by showSecondaryBanner and set back to true in onPause.
     */
    var isAnimationEnabled = true
    val makeupTileClickListener: View.OnClickListener = View.OnClickListener { view -> onNaturalTileClick(this, view) }
    val quickTileClickListener: View.OnClickListener = View.OnClickListener { view -> cameraClickListener.onClick(view) }
    /**
     * Posted by loadBannerTile to rotate the banner when more than one exists. It is removed
     * before every repost and in onPageInvisible, so at most one copy is pending.
     */
    /**
     * Each call re-runs refreshTiles with this fragment.
     */
    /**
     * Posted by refreshAdBanners and removed in onPause, so it never runs while the fragment is
     * paused.
     */
    val refreshRunnable: Runnable = Runnable { refreshPrimaryBannerIfExpired() }
    /**
     * Cancelled in onPageInvisible so it cannot fire while the page is hidden.
     */
    /**
     * Each call runs hideYcvbTile with this fragment.
     */
    val hideTileRunnable: Runnable = Runnable { refreshSecondaryBannerIfExpired() }
    val howToClickListener: View.OnClickListener = View.OnClickListener { view -> onOneOnOneTileClick(this, view) }
    /**
     * Callbacks passed to LauncherUtility.setupTileBanner: A for the primary region, B for the
     * secondary region.
     */
    val promoPresenterA: LauncherUtility.TileBannerCallbacks = promoteTileListener
    val promoPresenterB: LauncherUtility.TileBannerCallbacks = tileListener
    /**
     * Consumer used by subscribeOnShowOnce. activityHolder below is used by subscribeOnShow for
     * every emission.
     */
    val showSubscriberA: Consumer<Activity> = Consumer { activity -> initOnActivityReady(this, activity) }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so call this
     * only while it is.
     */
    fun showNetworkErrorDialog() {
        DialogsAlertDialog.Builder(requireActivity())
                .setTitle(BeautycameraR.string.bc_error_network_error)
                .setPositiveButton(BeautycameraR.string.dialog_Ok, null)
                .setMessage(BeautycameraR.string.bc_error_network_off)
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
        viewModel.setChurnRecovery(tryShowChurnRecovery())
        (activity as DisposableHost?)?.addDisposable(
                consumeLauncherToStoreFlag()
                        .subscribe(
                                { handlePromoteIapDialog() },
                                { onPromoteSubscribeError(this, it) }
                        )
        )
        // The previous ad controller is released before the secondary banner may be shown.
        releaseAdBanner()
        // Only when the result page is enabled does this show the secondary banner and run a
        // forced cloud-setting fetch in addition to the refresh above.
        if (DeviceSupport.isSupported()) {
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
            ActionUrlHelper.handleError(activity, e, null)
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
        if (!StoreProvider.CURRENT.isChina() && PromoteUtils.isPromoteTileEnabled())
            LauncherUtility.setupTileBanner(activity, bannerRegionA, promoPresenterA, LauncherUtility.PRIMARY_TILE)
        LauncherUtility.setupTileBanner(activity, bannerRegionB, promoPresenterB, LauncherUtility.SECONDARY_TILE)
        bannersInitialized = true
    }

    fun startDeepLink(
            deepLink: String, source: String, trackingCode: String?
    ) {
        Log.d("LauncherFragment2", "startLink() deeplink = $deepLink")
        // buildUpon().build() yields a Uri equal to the parsed one; source and trackingCode are
        // passed through unchanged.
        Intents.openDeepLink(activity, Uri.parse(deepLink).buildUpon().build(), source, trackingCode)
    }

    fun loadLauncherItems() {
        // Rebuilds the tile list in the view model from buildItemViews(true), laid out against the
        // nested scroll view.
        viewModel.updateTiles(binding.nestedScrollView, false, buildItemViews(true))
    }

    /**
     * The tile is hidden when quick launch is enabled, and its click listener is attached only
     * when it is shown. onActivityCreated calls this only when the setting is off, so from there
     * it always takes the visible branch.
     */
    fun updateQuickTile() {
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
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
        ActivityStarter.startPremiumWebViewActivity(activity, IAPWebStoreHelper.buildPremiumUrl(from))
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
                DoNetworkManager.fetchManager().toSingle()
                        .flatMap { checkConsultationAvailable(this, it) }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { onOfficeHourChecked(userId, this, it) },
                                { onCheckOneOnOneTileError(this, it) }
                        )
        )
    }

    /**
     * The extras badge is marked as clicked only if a badge manager exists and the extras item is
     * still flagged new. A LOOKS click event is always sent.
     */
    fun onLooksTileClicked() {
        val badgeManager = BadgeManager.getInstance()
        if (badgeManager != null && badgeManager.getState().hasBadge(NewBadgeState.BadgeItemType.ExtrasItem)) {
            YMKLauncherEvent.setRedDot(true)
        }
        YMKLauncherEvent.EventBuilder(
                YMKLauncherEvent.TileType.LOOKS, YMKLauncherEvent.Operation.CLICK
        ).send()
        // IAP-only builds open the looks store with the launcher URL; other builds start
        // MoreMakeupActivity.
        if (PackageUtils.isGooglePlay()) {
            if (CommonActivityUtils.isAlive(activity)) {
                Log.d("LauncherFragment2", "startIAPWebViewActivity")
                ActivityStarter.startIapWebViewActivity(activity, IAPWebStoreHelper.getStoreUrl("launcher"))
            }
        } else {
            val fragmentActivity = activity
            if (CommonActivityUtils.isAlive(fragmentActivity)) {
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
        if (adController2 == null && !IAPExceptUtils.isPremium() && !AdRestriction.isAdFree() && AdAdController.isAdEnabled()
                && !LowMemoryRestriction.isCenterAdRestricted()) {
            val launcherAd = AdController2(ActivityCallbacks.getCenterAdId(), requireActivity())
            launcherAd.setAdListener(object : AdBase.Listener() {

                override fun onAdFailed(i: Int) {
                    // Records the failure on the controller; nothing else is retried here.
                    launcherAd.setReady(false)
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
                    launcherAd.release()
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
            onShowObservable.take(1L).observeOn(MoreSchedulers.uiThread()).subscribe(showSubscriberA, eu.RxHandlers.ignore())

    /**
     * Unlike the method above, this forwards every emission to activityHolder.
     */
    fun subscribeOnShow(onShowObservable: Observable<Activity>): Disposable =
            onShowObservable.observeOn(MoreSchedulers.uiThread()).subscribe(activityHolder, eu.RxHandlers.ignore())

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
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            makeupTile!!.visibility = View.GONE
        } else {
            makeupTile!!.visibility = View.VISIBLE
            makeupTile!!.setOnClickListener(makeupTileClickListener)
        }
    }

    fun updateScrollSlopThreshold(view: NestedScrollView) {
        try {
            // mTouchSlop is the touch slop field of NestedScrollView; doubling it makes scrolling less sensitive
            val declaredField = NestedScrollView::class.java.getDeclaredField("mTouchSlop")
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
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshSkuData(this) }, ErrorConsumers.LOG)
    }

    fun loadBannerTile() {
        // Nothing happens until the banner image view exists.
        if (bannerImage == null)
            return
        // Defaults to index 0 on the first call, when there is no previous controller.
        val index = bannerAdHelper?.index ?: 0
        val type = BannerBannerUtils.BannerAdUnitType.DEDEFP
        bannerAdHelper = BannerAdController(type, index)
        val tile = bannerAdHelper!!.next()
        // Without data, the tile is hidden and onBannerDownloaded is registered to retry once data
        // arrives.
        if (tile == null) {
            Log.d("TileBanner", "No Data, Add Callback and wait")
            bannerTile!!.visibility = View.GONE
            bannerAdHelper!!.setOnDownloadedListener {
                onBannerDownloaded(this@LauncherFragment2)
            }
        } else {
            Log.d("TileBanner", "Get banner: ${tile.name}")
            setupTileBannerContent(tile)
            // Any pending rotation is cancelled before scheduling, so repeated calls never stack
            // runnables.
            Globals.removeCallbacks(refreshRunnable)
            // Rotation is scheduled only when more than one banner exists. The position is shifted
            // by one: a banner at position 3 asks getDisplayDuration for entry 2 of this unit.
            if (bannerAdHelper!!.count > 1)
                postDelayed(refreshRunnable, BannerBannerUtils.getDisplayDuration(
                        type.unitName,
                        bannerData!!.sequence - 1))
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
            it.stop()
            LauncherBannerHelper.release(it)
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
        viewModel.setBannerShown(false)
        // Premium users get false immediately, with no background work. Otherwise isBannerEnabled
        // runs off the main thread when subscribed, and its result is delivered on the main
        // thread.
        return if (IAPExceptUtils.isPremium()) {
            Single.just(false)
        } else Single.fromCallable {
            isBannerEnabled()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
    }

    fun startAgingActivity() {
        // Both the click event and the navigation happen only while the fragment passes the
        // validity check.
        if (CommonActivityUtils.forFragment(this).isValid()) {
            YMKLauncherEvent.EventBuilder(
                    YMKLauncherEvent.TileType.AGING, YMKLauncherEvent.Operation.CLICK
            ).send()
            ActivityStarter.startAgingActivity(activity)
        }
    }

    fun openLiveReplay(postId: Long) {
        NetworkPost.getPost(null, postId, null).done(object : PromisedTask.Callback<CompletePost>() {
            override fun onDone(post: CompletePost?) {
                // The replay screen starts only if the activity is still valid and both the post
                // and its main post are present; otherwise the result is dropped silently.
                if (CommonActivityUtils.forActivity(activity).isValid() && post != null && post.mainPost != null) {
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

            override fun onError(error: PromisedTask.TaskError) {
                // One specific error code shows the service-blocked dialog and stops. Any other
                // error shows a dialog whose leave button triggers back navigation, but only while
                // the activity is valid.
                if (error.errorCode == 524) {
                    DialogUtils.showServiceBlockedDialog(activity, false)
                    return
                }
                if (CommonActivityUtils.forActivity(activity).isValid()) {
                    DialogsAlertDialog.Builder(activity!!)
                            .hideTitle()
                            .setPositiveButton(BeautycameraR.string.bc_dialog_button_leave) { _, _ ->
                                activity!!.onBackPressed()
                            }
                            .setMessageText(String.format(ResUtils.getString(BeautycameraR.string.bc_error_network_off)))
                            .show()
                }
            }
        })
    }

    fun updateTileBannerByImpression(view: View, tileId: String, tile: TileTile?) {
        // A SHOW event is sent only on a transition from hidden to visible. For example, a call
        // with (visible, not yet shown) sends the event, a second call with (visible, shown) sends
        // nothing, and scrolling out stores false, so scrolling back in sends the event again.
        val isVisible = adController!!.isVisible(view)
        val wasVisible = YMKLauncherPromoteTileEvent.getBoolFlag(tileId)
        YMKLauncherPromoteTileEvent.setBoolFlag(tileId, isVisible)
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
            val insideScrollView = binding.launcherTilesRegion as LinearLayout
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

        // Uses the application context from AppcontextAppContextProvider, not the activity.
        connectivityManager = AppcontextAppContextProvider.get()
                .getSystemService(AppCompatActivity.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // onAvailable maps to AVAILABLE; both onLost and onUnavailable map to UNAVAILABLE.
                viewModel.setNetworkStatus(NetworkStatus.AVAILABLE)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                viewModel.setNetworkStatus(NetworkStatus.UNAVAILABLE)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                viewModel.setNetworkStatus(NetworkStatus.UNAVAILABLE)
            }
        }
        // The scroll-position listener and the tile updates below apply only when quick launch is
        // off.
        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            convert.setOnScrollStateChangedListener { onBannerScrollStateChanged(this, it) }
        }

        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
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

    /*
     * Builds the launcher screen and wires it to its view model. onCreateView inflates a data-bound
     * layout and gives each horizontal list an adapter whose clicks first report to the view model and
     * then navigate. Most lists also get a scroll listener that records visible items once scrolling
     * settles. The view model's LiveData streams are observed with the view's lifecycle, so their
     * handlers run only while the view exists. Child views are cached into fields for use outside
     * onCreateView, and teardown is split between onDestroyView (ads, banners, scroll tracker) and
     * onDestroy (remaining resources, the ad view, the ad session).
     */
    private var liveEmptyView: View? = null
    /**
     * Read and cleared by trackBannerLeave. When true, the next LEAVE event is tagged as a manual
     * scroll.
     */
    private var isDataLoaded = false
    private var isResumed = false

    /**
     * Runs the setup in a fixed order: inflate and bind, attach list adapters and listeners, start
     * loading, observe LiveData, cache views into fields, then start background work. The returned
     * root is the layout inflated here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Log.print(TAG, "onCreateView start")
        // The host intent is handled before inflation, and only while the fragment is attached;
        // with no activity this step is skipped.
        activity?.let {
            readLauncherIntentFlags(it.intent)
        }

        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            BeautycameraR.layout.launcher_fragment2,
            container,
            false,
        )
        binding.setViewModel(_viewModel)
        // Without a lifecycle owner, LiveData expressions inside the layout would not refresh.
        // With it, they stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.run {

            // The debug button gets a listener only in developer or debug mode; otherwise taps on
            // it do nothing.
            if (DeveloperMode.isEnabled() || TestConfigHelper.getInstance().isDebugMode()) {
                launcherLogo.setOnClickListener {
                    onTestSettingClick(this@LauncherFragment2, it)
                }
            }

            // The quick-launch tip appears only until the preference records that it has been
            // shown.
            if (!QuickLaunchPreferenceHelper.Prefs.hasShown()) {
                showQuickLaunchTip()
            }

            topButtonA.setClickListener(ItemListener {
                startIapWebStore("premium_button")
            })

            topButtonB.setClickListener(ItemListener {
                startActivity(Intent(activity, NoticeActivity::class.java))
            })

            topButtonC.setClickListener(ItemListener {
                Intent(activity, SettingActivity::class.java).run {
                    startActivity(this)
                }
            })

            // The adapter is kept in liveShowAdapter through also, so code outside this block can
            // reach it.
            liveShowItems.run {
                this.adapter = LiveShowAdapter(ItemListener {
                    handleLauncherLiveShowItem(it)
                }, this@LauncherFragment2).also { liveShowAdapter = it }
                setHasFixedSize(true)

                val snapHelper = LinearSnapHelper()

                // NOTIFY_ON_SCROLL_STATE_IDLE makes the snap listener report the snapped position
                // only once scrolling stops, not on every scroll frame.
                val listener =
                    WidgetpoolSnapOnScrollListener(
                        snapHelper,
                        WidgetpoolSnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                        LiveShowScrollListener(binding, this@LauncherFragment2)
                    )

                liveShowItems.addOnScrollListener(listener)

            }

            // A click reports to the view model first and then opens the tile with the source tag
            // "launcher_retouch". The binding hands this row (its header) the view model's bc items.
            header.run {
                adapter = BcItemAdapter(ItemListener {
                    _viewModel.onRetouchItemClicked(it)
                    handleLauncherLinkItem(it, "launcher_retouch")
                }, playerController)

                setHasFixedSize(true)
                // Visible items are recorded only on SCROLL_STATE_IDLE, so a fling counts the
                // final resting items once instead of every item that passes by. The tracker is
                // told about the idle state before trackVisibleItems runs.
                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            stateHolder.restart()
                            loadLauncherItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // Unlike the retouch adapter, this adapter is also given the scroll tracker.
            featuredItemList.run {
                adapter = FeaturedAdapter(ItemListener {
                    _viewModel.onFeaturedItemClicked(it)
                    handleLauncherBannerItem(it, "launcher_featured")
                }, playerController)
                setHasFixedSize(true)
                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            stateHolder.restart()
                            loadLauncherItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // Card clicks follow the same order as the other lists: view model first, then
            // openCard.
            cardRecyclerView.run {
                adapter = CardAdapter(ItemListener {
                    _viewModel.onCardItemClicked(it)
                    handleLauncherEditorChoiceItem(it)
                })
                setHasFixedSize(true)
                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            stateHolder.restart()
                            loadLauncherItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // Here navigation happens before reporting. The action string comes from install
            // state: an installed feature is logged as "open", any other as "get". This is the
            // only list here given a layout manager in code, set to vertical.
            featureList.run {
                adapter = FeatureListAdapter(ItemListener {
                    startDeepLink(it.target, "launcher_feature", null)
                    val action = if (it.isInstalled) "open" else "get"
                    _viewModel.onFeatureClicked(it.id, it.name, action)
                })
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }

            // Reported with action "click_tile" and opened with the source tag
            // "ymk_launcher_howto_tile".
            howToItems.run {
                adapter = HowToAdapter(ItemListener {
                    _viewModel.onHowToItemClicked(it, "click_tile")
                    startDeepLink(it.link ?: "", "ymk_launcher_howto_tile", null)
                }, playerController)
                setHasFixedSize(true)

                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            stateHolder.restart()
                            loadLauncherItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // The social kit's cards (setSocialKitItems fills this adapter) open their links as
            // the launcher's cross-promotion.
            socialKitItems.adapter = launcher.SocialKitAdapter(ItemListener { openCrossPromote(it.link ?: "") })
            // The retouch row's cards (setRetouchItems fills this adapter) open as the featured ones do.
            retouchItemList.adapter = launcher.RetouchAdapter(ItemListener { handleLauncherBannerItem(it, "launcher_retouch") })

            textViewLauncherLiveShowSeeAll.setOnClickListener {
                onLiveSeeAllClick(it)
            }

            featuredSeeAllButton.setOnClickListener {
                onLookSeeAllClick(this@LauncherFragment2, it)
            }

            textViewHowToSeeAll.setOnClickListener {
                onHowToSeeAllClick(this@LauncherFragment2, it)
            }

            // Every look click is reported. openLook runs only when lookId is non-empty, so a tile
            // without a look ID is logged but opens nothing.
            launcherLookItems.run {
                adapter =
                    LookAdapter(ItemListener {
                        _viewModel.onPellaLiaClicked(it, "click_tile")
                        if (!StringUtils2.isEmpty(it.guid)) {
                            handleLauncherPellaLia(it, "launcher_look")
                        }
                    })
                setHasFixedSize(true)

                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            stateHolder.restart()
                            loadLauncherItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // Loading starts before the observers below are attached. LiveData hands its current
            // value to each observer when it becomes active, so results that arrive early are not
            // lost.
            _viewModel.loadData()

            retryButton.setOnClickListener {
                refreshLauncherContent()
            }

            // Sets the error view from the connection state right now. Later changes arrive
            // through the getNetworkStatus observer.
            if (!NetworkUtils.isConnected()) {
                showNetworkError()
            } else {
                hideNetworkError()
            }

            // Each stream is bound to viewLifecycleOwner, so handlers stop when the view is
            // destroyed and a recreated view subscribes again without duplicates.
            _viewModel.run {
                getNetworkStatus().observe(viewLifecycleOwner) {
                    onNetworkStatusChanged(it)
                }

                getPremiumState().observe(viewLifecycleOwner) {
                    hideTileIfNotPurchased()
                }

                getLiveShowData().observe(viewLifecycleOwner) {
                    updateLiveShows(it)
                }
                getRetouchData().observe(viewLifecycleOwner) {
                    updateRetouchItems(it)
                }

                getFeaturedData().observe(viewLifecycleOwner) {
                    updateFeaturedItems(it)
                }

                getCardData().observe(viewLifecycleOwner) {
                    updateCardList(it)
                }

                getHowToData().observe(viewLifecycleOwner) {
                    onHowToDataChanged(it)
                }

                getLookList().observe(viewLifecycleOwner) {
                    onLookListChanged(it)
                }
                getFeatureVisibility().observe(viewLifecycleOwner) {
                    onPromoteVisibilityChanged(it)
                }
                // The social entry is Instagram's on an ad-only launcher, else YouTube's (as
                // logLauncherHidden reports it).
                launcherAdOnly().observe(viewLifecycleOwner) {
                    updateInstagramTile(this@LauncherFragment2, it)
                }

            }

            _viewModel.getRefreshState().observe(viewLifecycleOwner) {
                setRefreshing(it)
            }

            viewPager = launcherBannerViewpager
            launcherBanner = launcherBannerViewpager
            // The unchecked as cast requires the layout's liveShowPager to be a LiveViewPager; any
            // other type throws ClassCastException.
            liveViewPager = liveOverlayPager as LiveViewPager
            indicatorView = launcherBannerViewpagerIndicator

            // Links the live pager to the banner pager when the live pager exists.
            if (liveViewPager != null) {
                liveViewPager?.setDelegateView(viewPager)
            }

            // The natural-makeup button gets its own listener object; the camera button shares the
            // fragment's clickListener.
            root.findViewById<View>(BeautycameraR.id.launcherNaturalMakeupBtn)
                .setOnClickListener { onNaturalTileClick(this@LauncherFragment2, it) }
            root.findViewById<View>(BeautycameraR.id.launcherMakeupCamBtn)
                .setOnClickListener(clickListener)
            // The two tiles that updateMakeupTile and updateQuickTile show or hide under quick launch.
            makeupTile = root.findViewById(BeautycameraR.id.launcherNaturalMakeupBtn)
            quickTile = root.findViewById(BeautycameraR.id.launcherMakeupCamBtn)

            val appSplashTextFull = nestedScrollView
            setScrollListeners(appSplashTextFull)

            // Caching these views into fields lets code outside this binding block use them
            // without going through binding.
            bannerTile = launcherDfpParent
            secondaryTile = launcherNativeADTile
            cameraTile = launcherSkinCareTile
            discoveryTile = launcherAgingTile
            cameraTile!!.setOnClickListener(skincareClickListener)
            discoveryTile!!.setOnClickListener(tileClickListener)

            bannerRegionA = launcherPromoteTile1
            bannerRegionB = launcherPromoteTile2
            bottomLayout = oneOnOne
            bannerTile2 = oneOnOneBa
            rootContainer = launcherTilesRegion
            bannerView = bannerContainer
            scrollView = launcherTilesScrollView

            // This must follow the secondaryTile assignment above; earlier, the field would still
            // be null.
            adHelper.setNativeAdContainer(secondaryTile)

            bannerImage = launcherBannerTile
            adImage = oneOnOneTileImageView
            bannerImage2 = oneOnOneTileBackground
            titleText = oneOnOneTileTitle
            liveEmptyView = liveEmptyLayout
            refreshLayout = refreshSwipeLayout
            promoteButton.setOnClickListener {
                startIapWebStore("promote_button")
            }

            // Four copies of the same color keep the refresh spinner one color through its whole
            // animation cycle.
            refreshSwipeLayout.setColorSchemeResources(
                BeautycameraR.color.bc_color_main_style,
                BeautycameraR.color.bc_color_main_style,
                BeautycameraR.color.bc_color_main_style,
                BeautycameraR.color.bc_color_main_style,
            )
            refreshSwipeLayout.setEnabled(true)

            refreshSwipeLayout.setOnRefreshListener(refreshListener)
            // Called after the refresh listener is set, passing the same nested scroll view given
            // to setupScrollView.
            updateScrollSlopThreshold(nestedScrollView)

            // The match ignores case, so both "B" and "b" switch the two labels to the photo-edit
            // and camera strings. Any other group keeps the layout's text, and safe calls skip a
            // label whose view is missing.
            if ("B".equals(
                    LauncherUtil.launcherTextABGroup,
                    ignoreCase = true,
                )
            ) {
                root.findViewById<TextView>(BeautycameraR.id.photoMakeupTextView)?.text =
                    getString(BeautycameraR.string.launcher_photo_edit)
                root.findViewById<TextView>(BeautycameraR.id.cameraMakeupTextView)
                    ?.text = getString(BeautycameraR.string.launcher_camera)
            }

            // Visibility state is observed last, after every view it might toggle has been cached.
            _viewModel.getVisibilityState()
                .observe(viewLifecycleOwner) {
                    bindVisibility(it)
                }

        }

        promoteShowSubject = adHelper.adLoadedEvents()

        // Runs on every view creation, not just the first.
        CloudSettingUtils.update()

        // The acne download task starts only when that feature is enabled and the download folder
        // is missing. The task is added to the activity's disposables, so it lives as long as the
        // activity. If the activity is not a DisposableHost, the cast throws. If there is no
        // activity, nothing is added.
        val file = File(DownloadFolderHelper.getAcneAnimationFolder())
        if (AcneDaily.isEnabled() && !file.exists()) {
            (activity as DisposableHost?)?.addDisposable(LauncherFragment.downloadAcneAnimation())
        }
        Log.print(TAG, "onCreateView end")
        return binding.root
    }

    /**
     * Ad objects, banners and the scroll tracker are released before super.onDestroyView, while
     * the view they use still exists. A later onCreateView builds new ones.
     */
    override fun onDestroyView() {
        Log.print(TAG, "onDestroyView start")
        releaseAdBanner()
        adHelper.release()
        adController!!.release()

        LauncherBannerHelper.clearAll()

        stateHolder.stop()
        super.onDestroyView()
        Log.print(TAG, "onDestroyView end")
    }

    /**
     * super.onDestroy runs first, then the remaining resources are released. AdSession.onDestroyed
     * comes last, pairing with the onViewDestroyed call made when the view was torn down.
     */
    override fun onDestroy() {
        Log.print(TAG, "onDestroy start")
        super.onDestroy()
        releaseAdBanner()

        Log.print(TAG, "onDestroy end")
        // Setting adView to null after destroy means a repeated call skips destroying it again.
        adView?.let {
            LauncherBannerHelper.release(it)
            adView = null
        }
        releaseAdBanner()

    }

    /*
     * Runs a launcher screen of banner tiles, ads, promotions and analytics, tied to the fragment
     * lifecycle. onResume refreshes view-model data, attaches press listeners and starts the banners.
     * onPause undoes that work by removing posted runnables and layout listeners and logging a hidden
     * event. onStart and onStop register and unregister one shared network callback. The
     * refresh-if-expired methods reload a tile once it has stayed visible for its configured interval.
     * Flags such as canShowAds and isAnimationEnabled act as one-shot gates: they are consumed when a
     * banner starts and reset in onPause, so each start runs once per resume.
     */
    /**
     * Holds the last user-visible hint, despite its name: true means the fragment was reported
     * visible. It gates the shown and hidden launcher events in onResume, onPause and onStart.
     */
    var isPaused = false
    var hasLoadedBanner = false
    var discoveryTile: ObservableRelativeLayout? = null
    var isAutoShowDiscount = false
    /**
     * Counts every onResume; a value of 1 marks the first show as a fresh launch rather than a
     * return.
     */
    var resumeCount = 0
    /**
     * Pending-toast flag: set while the discount animation is still running, consumed once the
     * layout top reaches 0.
     */
    var isPromoteVisible = false
    /**
     * Position at which bannerAdHelper restarts its rotation in showPrimaryBanner.
     */
    var bannerIndex = 0
    /**
     * In the auto-show path of onResume, the first resume clears this flag instead of scheduling
     * the launcher ad; later resumes schedule it.
     */
    var isTileVisible = true
    /**
     * Cleared when the discount toast animation ends.
     */
    /**
     * Gates whether a scroll that hides the banner during the toast animation also marks the toast
     * as pending.
     */
    var autoShowEnabled = true
    val layoutChangeListener: ObservableRelativeLayout.OnPressStateChangeListener = layoutListener
    /**
     * The lambda ignores the activity it receives and only runs setupWithActivity.
     */
    val activityHolder: Consumer<Activity> = Consumer { loadSkuDownloads() }
    val onShowSubject: io.reactivex.functions.Consumer<Activity> = activityHolder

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
        stateHolder.pauseUpdates()
        hideBanner()
        isResumed = false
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
        val ymkLieListener = CommonActivityUtils.forFragment(this);
        // Nothing is logged or started unless the KrActivityUtils check passes. The launcher
        // activity is finished only after skincare has been started.
        if (ymkLieListener.isValid()) {
            YMKLauncherEvent.EventBuilder(
                YMKLauncherEvent.TileType.SKINCARE,
                YMKLauncherEvent.Operation.CLICK
            ).send()
            ActivityStarter.startSkinCareActivity(activity)
            finishActivity()
        }
    }

    fun closeLauncherActivity() {
        // The cast requires the host to be a LauncherActivity; any other host makes it throw.
        initCenterAd()
        (activity as LauncherActivity).preloadLeaveAd()
    }

    override fun onResume() {
        Log.debug(
            "LauncherFragment2",
            "onResume start"
        )
        super.onResume()
        isResumed = true
        // Incremented before logLauncherShown reads it, so the first resume sees 1.
        resumeCount++
        viewModel.refreshState()
        viewModel.refreshTiles()
        viewModel.refreshBanners()
        loadLauncherItems()
        YMKLauncherEvent.markStartTime()
        onAdVisibilityChanged(false)
        AdAdController.preload()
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
        if (pageActive) {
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
        ViewEngine.getInstance().releaseImage(statusId)
        StatusManager.getInstance().resetImportAlbum()
        StatusManager.getInstance().setCurrentImageId(-1L, LauncherFragment.launcherInstanceId)
        StatusManager.getInstance().setSessionImage(null)
        showPrimaryBanner()
        viewModel.refreshPromotions()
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
        if (launcherActivity != null && launcherActivity.isLauncherVisible()) {
            val ad = adView
            if (ad != null) {
                LauncherBannerHelper.release(ad)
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
            val type = BannerBannerUtils.BannerAdUnitType.DEDEFP.type
            // The tile's index minus one selects the interval, and integer division turns the
            // milliseconds into seconds.
            if (elapsedSeconds >= BannerBannerUtils.getRefreshInterval(type, bannerData!!.index - 1) / 1000) {
                loadBannerTile()
            }
        }
    }

    fun showDiscountToast() {
        // The animation is loaded and given its listener only once, then reused by later toasts.
        if (discountToastAnimation == null) {
            val animation = AnimationUtils.loadAnimation(
                Globals.getInstance(),
                BeautycameraR.anim.launcher_iap_discount_toast
            )
            discountToastAnimation = animation
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    binding.launcherIapDiscountToast.visibility = View.INVISIBLE
                    // The last toast time is recorded and the count reset to 0 only when no
                    // discount is pending.
                    if (!viewModel.hasPendingDiscount()) {
                        LauncherUtil.saveLauncherTimestamp(System.currentTimeMillis())
                        LauncherUtil.saveLauncherCounter(0)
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
        Globals.post(Runnable { showBanner(this) })
    }

    // Reloads the one-on-one tile once it has been shown for its refresh interval.
    @MainThread
    fun refreshSecondaryBannerIfExpired() {
        if (adController!!.isVisible(bottomLayout) && cardController != null) {
            // Same check as the top tile, but measured from lastClickTime against the one-on-one
            // tile's index. A reload passes null.
            val elapsedSeconds = ((System.currentTimeMillis() - lastClickTime) / 1000).toInt().toLong()
            val type = BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE.type
            if (elapsedSeconds >= BannerBannerUtils.getRefreshInterval(type, cardController!!.index - 1) / 1000) {
                showVideoConsultationUserTile(null)
            }
        }
    }

    fun scheduleLauncherAd(waitForActivity: Boolean) {
        // Records entering the launcher page and resumes the ad helper before either branch runs.
        Globals.getInstance().setLauncherPage(null)
        adHelper.onShow()
        if (waitForActivity) {
            val fragmentActivity = activity
            // A dead activity ends the call with nothing scheduled. The host must implement both
            // ActivityProvider and DisposableHost, or the casts throw.
            if (KrActivityUtils.isValid(fragmentActivity)) {
                val provider = fragmentActivity as ActivityProvider
                val disposableHost = fragmentActivity as DisposableHost
                val activityObservable = provider.activityEvents()
                // The subscription goes into the host's disposables so it ends with the activity.
                // onActivityReady receives the emitted activity.
                disposableHost.addDisposable(
                    activityObservable.take(1L).subscribe(
                        { readyActivity -> onActivityReady(this, readyActivity) },
                        eu.RxHandlers.ignore()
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
            if (IapPreferences.isFreeTrialCancelled()) {
                productIdList.add(IapPreferences.getFreeTrialPurchaseId())
                type = YMKChurnRecoveryEvent.UserType.cancel_free_trial
            } else {
                if (!IapPreferences.isSubscriptionCancelled()) {
                    animateEnabled = false
                    return false
                }
                type = YMKChurnRecoveryEvent.UserType.cancel_subscribe
            }
            // Group "B" uses the AB one-month id. Other groups, or a missing AB id, fall back to
            // the regular one-month id when it is non-empty.
            val abOneMonthPurchaseId =
                if ("B" == LauncherUtil.priceABGroup) IAPUtils.purchaseIdMap.get(
                    IAPUtils.purchaseIdType.AB_ONE_MONTH.pidName
                ) else null
            if (abOneMonthPurchaseId != null) {
                productIdList.add(abOneMonthPurchaseId)
            } else {
                val oneMonthPurchaseId =
                    IAPUtils.purchaseIdMap.get(IAPUtils.purchaseIdType.ONE_MONTH.pidName)
                if (oneMonthPurchaseId != null && oneMonthPurchaseId.isNotEmpty()) {
                    productIdList.add(oneMonthPurchaseId)
                }
            }
            val renewPurchaseId =
                IAPUtils.purchaseIdMap.get(IAPUtils.purchaseIdType.CANCELLED_SUBSCRIBER.pidName)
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
            IAPUtils.setChurnRecoveryListener(purchaseListener)
            IAPUtils.queryChurnRecovery(productIdList, type)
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
                adView!!.pause()
            }
        }
    }

    fun loadBeautyCircleStatus() {
        if (KrActivityUtils.isValid(activity)) {
            val disposableHost = activity as DisposableHost?
            if (disposableHost != null) {
                // The token request is added to the host's disposables. Its status passes through
                // resolveTokenStatus, and the boolean result goes to onTokenResult.
                disposableHost.addDisposable(
                    BcLib.getInstance().getTokenStatus(false).flatMap { tokenStatus ->
                        checkTokenStatus(
                            tokenStatus
                        )
                    }.observeOn(AndroidSchedulers.mainThread()).subscribe({ aBoolean ->
                        onTokenChecked(
                            this,
                            aBoolean == true
                        )
                    }, eu.RxHandlers.ignore())
                )
            }
        }
    }

    fun refreshLauncherContent() {
        // The main content is made visible only after all reloads and the cloud-setting refresh
        // have been requested.
        viewModel.reloadContent()
        viewModel.reloadSections()
        viewModel.reloadCards()
        CloudSettingUtils.INSTANCE.refresh()
        binding.nestedScrollView.visibility = View.VISIBLE
    }

    /** The launcher's banners count as out of date, so the next banner load asks the server again. */
    fun resetLauncherCache() {
        BannerUtils.refresh(null)
    }

    /** Whether the launcher's own churn offer dialog is on screen (the churn answers then go to it). */
    private fun canShowLauncher(): Boolean = adBinding?.dialog?.isShowing == true

    /**
     * Whether the subscription promotion may show now: asked off the main thread, answered on it.
     * Home decides it as it starts (its first resume, from the kept promotion); once it has been
     * shown (viewModel.isPromoteDialogShown, as LauncherFragment's promoteSubscribeShown), or when
     * the answer comes after home has left the screen, it does not open.
     */
    fun checkPromoteSubscribe(): Single<Boolean> {
        val starting = resumeCount == 1
        return Single.fromCallable { starting && BannerUtils.shouldShowPromoteSubscribe() }.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .map { it && isResumed && !viewModel.isPromoteDialogShown() }
    }

    /** Once the live shows stop scrolling, the card that shows whole is the selected one. */
    fun updateLiveShowPlayback() {
        val manager = binding.liveShowItems.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstCompletelyVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            liveShowAdapter?.setCurrentPosition(position)
        }
    }

    /** Without a network the retry button shows (a tap reloads the content). */
    private fun showNetworkError() {
        binding.retryButton.visibility = View.VISIBLE
    }

    private fun hideNetworkError() {
        binding.retryButton.visibility = View.GONE
    }

    /** The how-to row takes the new items; it and its header show only when there are some. */
    private fun onHowToDataChanged(items: List<LauncherSeeAllItem>) {
        (binding.howToItems.adapter as? HowToAdapter)?.submitList(items)
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.howToItemsHost.visibility = visibility
        binding.textViewHowTo.visibility = visibility
        binding.textViewHowToSeeAll.visibility = visibility
        binding.imageViewHowToSeeAll.visibility = visibility
    }

    /** The looks row and its header show only when there are looks. */
    private fun onLookListChanged(looks: List<LauncherLiveShowItem>) {
        val visibility = if (looks.isEmpty()) View.GONE else View.VISIBLE
        binding.launcherLookItemsHost.visibility = visibility
        binding.launcherLookTitle.visibility = visibility
        binding.textViewLauncherLookSeeAll.visibility = visibility
        binding.imageViewLauncherLookSeeAll.visibility = visibility
    }

    /** The launcher's content shows while the view model says so (it hides while there is nothing to show). */
    private fun bindVisibility(visible: Boolean) {
        binding.nestedScrollView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** The live shows' "see all": the live page without a show, which lists them. */
    private fun onLiveSeeAllClick(view: View) {
        activity?.let { Intents.openLive(it, null, "ymk_launcher_live_see_all") }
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
        bundle.putString("BC_login_status", if (AccountManager.accountToken() == null) "false" else "true")
        EventLogger.getInstance().logEvent("status", bundle)
    }

    fun logLauncherHidden() {
        adHelper.onLeave()
        // The !! requires launcherAdOnly to already hold a value. The two entry fields are always
        // opposite: ad-only gives "no" and "yes", otherwise "yes" and "no".
        val isLauncherAdOnly = viewModel.launcherAdOnly().value!!
        YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NONE, YMKLauncherEvent.Operation.NONE)
            .withViews(adController!!.getVisibleViews())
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
            bannerAd?.reset()
            queryOneOnOneStatus()
        }
    }

    fun showPrimaryBanner() {
        // Quick launch hides the top banner tile.
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            bannerTile!!.setVisibility(View.GONE)
        } else {
            // The rotation restarts at bannerIndex before the tile loads; nothing happens until
            // onPause resets the gate.
            if (canShowAds) {
                canShowAds = false
                if (bannerAdHelper != null) {
                    bannerAdHelper!!.setIndex(bannerIndex)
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
            binding.nestedScrollView.smoothScrollTo(0, 0)
        } else {
            binding.nestedScrollView.scrollTo(0, 0)
        }
    }

    fun refreshAdBanners() {
        // Each tile is updated with its own ad unit type and data; either data value may be null.
        updateTileBannerByImpression(
            bannerTile!!,
            BannerBannerUtils.BannerAdUnitType.DEDEFP.type,
            bannerData
        )
        updateTileBannerByImpression(
            bottomLayout!!,
            BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE.type,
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
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateRetouchItems(list) })
    }

    fun observeOfferData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateFeaturedItems(list) })
    }

    fun observeTileData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateLiveShows(list) })
    }

    fun observeSecondaryData(data: LiveData<List<*>>) {
        data.observe(viewLifecycleOwner, Observer<List<*>> { list -> updateCardList(list) })
    }

    /*
     * Hosts the launcher screen: it holds view models, banner tiles, badge views and an ad controller,
     * and sends user and lifecycle events to refresh and logging routines. Layout listeners attached
     * to the banner layouts log one promote-tile impression each, once the tile is on screen. Clicking
     * the one-on-one tile clears its new badge and, if no session is showing, starts a video
     * consultation. The companion object holds stateless helpers for logging, ad preloading and tile
     * fading.
     */
    /**
     * Both view models come from a provider scoped to this fragment, so they live as long as the
     * fragment, and the lazy delegate builds each only on first access.
     */
    val viewModel: LauncherViewModel get() = _viewModel
    val stateHolder: LauncherStateHolder by lazy { ViewModelProvider(this)[LauncherStateHolder::class.java] }
    val newBadgeClickListener: View.OnClickListener by lazy { View.OnClickListener { onLooksTileClicked() } }
    private var newBadgeView: View? = null
    private var oneOnOneAdView: BannerTile? = null
    private var dedefpAdView: BannerTile? = null

    val promoteClickListener: View.OnClickListener by lazy { View.OnClickListener { startIapWebStore("promote_button") } }
    /**
     * The flag written here is isDataLoaded, not isPromoteVisible.
     */
    fun setPromoteHandled(handled: Boolean) { isDataLoaded = handled }

    private var dedefpBannerLayout: ObservableRelativeLayout? = null
    private var oneOnOneBannerLayout: ObservableRelativeLayout? = null
    private var dialogFragment: BaseDialogFragment? = null

    fun postDelayed(r: Runnable, d: Long) {
        Globals.postDelayed(r, d)
    }

    /**
     * preloadVenusModels runs on the shared AsyncTask pool, off the main thread, so callers never
     * block on it.
     */
    fun executeOnThreadPool() = AsyncTask.THREAD_POOL_EXECUTOR.execute { preloadVenusModels() }

    private fun finishActivity() {
        activity?.finish()
    }

    fun requestLauncherUpdate() {
        refreshLauncherContent()
    }

    fun initializeAdSdk() {
        AdAdController.initialize()
    }

    /**
     * A null intent is ignored, so handleIntent only ever gets a non-null Intent.
     */
    fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            readLauncherIntentFlags(intent)
        }
    }

    /**
     * adController must be assigned before this is called, or the !! throws NullPointerException.
     */
    fun refreshAdController() {
        adController!!.update()
    }

    /**
     * Returns false when no dialog fragment is stored, and also when one is stored but its dialog
     * has not been created.
     */
    fun hasDialog(): Boolean {
        val fragment: DialogFragment? = dialogFragment
        return fragment?.dialog != null
    }

    private fun observeList(data: LiveData<List<*>>) {
        // Binding to viewLifecycleOwner stops updates when the view is destroyed, and the owner
        // can only be read while the view exists, so call this after the view is created.
        data.observe(viewLifecycleOwner, Observer { list -> updateEditorChoiceItems(list) })
    }

    private fun updateIndicator(state: IndicatorState) {
        // binding is lateinit and must be set before the first indicator state arrives.
        binding.launcherBannerViewpagerIndicator.visibility = state.visibility
    }

    private fun refreshCloudAlbum() {
        CloudAlbumService.sync { refreshCloudAlbum(this) }
    }

    private fun onActivityAvailable(activity: Activity) {
        loadSkuDownloads()
    }

    private fun onRefreshLauncher() {
        refreshLauncherContent()
    }

    private fun onRefreshBanners() {
        loadBanner(false)
    }

    /**
     * The signed-in account's details for this device (its push token and locale) go to the
     * server (call updateAccountInfo, with the common parameters) off the main thread; a failure
     * is only logged.
     */
    fun updateAccountInfo(userId: Long, accountToken: String, apnsToken: String, locale: String) {
        Globals.runAsync {
            try {
                val request = HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/updateAccountInfo")
                YMKNetworkAPI.addCommonParams(request)
                request.addParam("userId", userId)
                request.addParam("token", accountToken)
                request.addParam("apnsToken", apnsToken)
                request.addParam("locale", locale)
                request.send()
            } catch (e: Exception) {
                Log.w("LauncherFragment2", "updateAccountInfo failed: $e")
            }
        }
    }

    private fun onUpdateNoticeBadge() {
        updateNoticeBadge()
    }

    /** A new notice shows its badge on the inbox button (topButtonB). */
    private fun updateNoticeBadge() {
        BadgeViewHelper.showBadge(activity, binding.topButtonB.root.findViewById(R.id.launcherNoticeNewIcon),
                NewBadgeState.BadgeItemType.NoticeItem)
    }

    private fun onCheckPromotions() {
        handlePromoteIapDialog()
    }

    private fun onCheckSubscription() {
        showIapPromotion()
    }

    private fun onRefreshContent() {
        refreshLauncherContent()
    }

    /**
     * Logs the impression of the banner tile at most once per attached instance.
     */
    inner class DedefpLayoutListener() : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removing itself first makes the listener run once, even when later layout passes
            // follow, and clearing the stored reference keeps it from being removed again.
            bannerTile!!.removeOnLayoutChangeListener(this)
            bannerLayoutListener = null
            // Log the impression only once the tile is actually on screen
            if (adController!!.isVisible(bannerTile)) {
                trackPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, BannerBannerUtils.BannerAdUnitType.DEDEFP.type, bannerData)
            }
        }
    }

    /**
     * actionUrl is kept with the listener, but onClick takes its route from
     * VideoConsultationRoutes, not from this URI.
     */
    inner class OneOnOneTileClickListener(uri: Uri?) : View.OnClickListener {
        val actionUrl: Uri? = uri

        override fun onClick(view: View) {
            // 8 is View.GONE. The badge is hidden and marked clicked before the early return
            // below, so a tap while a session is already shown still clears it.
            newBadgeView?.setVisibility(8)
            LauncherUtility.markNewBadgeClicked("TILE_NEW_BADGE_ONE_TO_ONE")
            if (isClickHandled) return
            isClickHandled = true
            setTilesClickable(false)

            // The route starts only while the host activity is alive, so a tap during teardown
            // does nothing past the badge and promote flags.
            if (UtilsActivityUtils.isAlive(activity)) {
                ConsultationLauncher.prepare(activity!!, DeferredAdCallback(this@LauncherFragment2, this, activity!!))
            }
        }
    }

    inner class OneOnOneLayoutListener() : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Same one-shot pattern as the DEDEFP listener: unregister, clear the reference, then
            // log SHOW only if the tile is visible.
            bottomLayout!!.removeOnLayoutChangeListener(this)
            layoutChangeListener2 = null
            // Log the impression only once the tile is actually on screen
            if (adController!!.isVisible(bottomLayout)) {
                trackPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, BannerBannerUtils.BannerAdUnitType.ONE_ON_ONE.type, cardController)
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds between a true refresh signal and the banner refresh; it is
         * converted to Long for postDelayed.
         */
        private const val REFRESH_THROTTLE_TIME_MS: Int = 200
        /**
         * Used as the log tag for the start and end markers of each lifecycle method.
         */
        private const val TAG: String = "LauncherFragment2"

        @JvmStatic
        fun onLiveBrandScheduleChanged(fragment: LauncherFragment2, shown: Boolean) {
            if (shown != fragment.isLiveBrandScheduleShown) {
                if (shown) {
                    fragment.liveBrandBanner?.release()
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
                    AppcontextAppContextProvider.postDelayed(Runnable { refreshBanner(activity, fragment) }, REFRESH_THROTTLE_TIME_MS.toLong())
                }
            }
        }

        @JvmStatic
        fun refreshBanner(activity: LauncherActivity, fragment: LauncherFragment2) {
            if (CommonActivityUtils.forActivity(activity).isValid() && activity.isLauncherVisible() && fragment.launcherBanner != null && fragment.isResumed) {
                PfLog.debug(TAG, "refresh launcher banner")
                BannerUtils.refresh(fragment.launcherBanner)
                fragment.loadBanner(false)
            }
        }

        @JvmStatic
        fun onHowToSeeAllClick(fragment: LauncherFragment2, view: View) {
            (fragment.activity as LauncherActivity).switchTab(MainActivity.TabPage.DISCOVERY.index)
            fragment.openHowToCircles()
            fragment.viewModel.sendHowToSeeAllEvent()
        }

        @JvmStatic
        fun onLookSeeAllClick(fragment: LauncherFragment2, view: View) {
            ActivityHelper.openWebPage(fragment.activity, IAPWebStoreHelper.getStoreUrl("launcher_look_see_all"))
            fragment.viewModel.sendLookSeeAllEvent()
        }

        @JvmStatic
        fun onTestSettingClick(fragment: LauncherFragment2, view: View) {
            if (ValidityActivityUtils.isAlive(fragment.requireActivity())) {
                fragment.startActivity(Intent(fragment.requireActivity(), TestSettingActivity::class.java))
            }
        }
    

        /**
         * The holder is closed in every case, even when the activity is no longer alive and no
         * deep link opens.
         */
        private fun openDeeplinkBanner(activity: LauncherActivity, uri: Uri, holder: CloseableHolder) {
            if (UtilsActivityUtils.isAlive(activity)) {
                Intents.openDeepLink(activity, uri, "deeplink", "launcher_banner")
            }
            holder.close()
        }

        /**
         * The error value is ignored; any failure shows the unavailable message and finishes the
         * activity.
         */
        private fun handleBrandError(activity: Activity?, error: Throwable?) {
            VideoConsultationUtility.showServiceUnavailable(activity)
            activity!!.finish()
        }

        // Prefers the Huawei system update screen when that package handles the settings action
        private fun createSystemUpdateIntent(): Intent {
            // Starts with the generic settings action, which is returned unchanged when no listed
            // activity belongs to the package in the check. The first match replaces it with an
            // explicit component, and the loop stops there.
            var intent = Intent("android.settings.SYSTEM_UPDATE_SETTINGS")
            val resolveList = Globals.getInstance().packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resolveList) {
                if ("com.huawei.android.hwouc" == resolveInfo.activityInfo.packageName) {
                    val appInfo = resolveInfo.activityInfo
                    intent = Intent().setComponent(ComponentName(appInfo.packageName,
                            appInfo.name))
                    break
                }
            }
            return intent
        }
    

        /**
         * Update the social entry tile to Instagram or YouTube.
         */
        @JvmStatic
        fun updateInstagramTile(fragment: LauncherFragment2, isInstagram: Boolean) {
            Log.d("LauncherFragment2", "isInstagram = $isInstagram")
            // Both cards use id 2 and differ only in name and icon. The last argument is false
            // only when the current store is China.
            fragment.viewModel
                    .getSocialEntryCard()
                    .setValue(
                            if (isInstagram)
                                LauncherCardItem(2L, "instagram", BeautycameraR.drawable.ico_instagram_entry, !StoreProvider.CURRENT.isChina())
                            else
                                LauncherCardItem(2L, "youtube", BeautycameraR.drawable.ico_youtube_entry, !StoreProvider.CURRENT.isChina()))
            // The click listener is swapped together with the card, so a tap opens the service
            // whose icon is shown.
            val clickListener: View.OnClickListener = if (isInstagram) fragment._instagramButtonClickListener else fragment._youtubeButtonClickListener
            fragment.binding.igLayout.setOnClickListener(clickListener)
        }

        /**
         * Handle the click on the natural tile.
         */
        @JvmStatic
        fun onNaturalTileClick(fragment: LauncherFragment2, view: View) {
            // The saving-page, result-page and picker sources are set before the picker starts, so
            // later events report NATURAL, EDIT_PHOTO and LOBBY.
            YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NATURAL, YMKLauncherEvent.Operation.CLICK).send()
            YMKSavingPageEvent.setSource(YMKSavingPageEvent.Source.NATURAL)
            YMKResultPageEvent.setSource(YMKResultPageEvent.Source.EDIT_PHOTO)
            CrossPromote.setLibraryPickerSource(CrossPromote.LibraryPickerSource.LOBBY)
            if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                EventHelper.setCamType(EventHelper.CamType.PHOTO_MAKEUP)
            }
            // Resetting the SKU id to -1 and the guid to null keeps a SKU chosen in an earlier
            // flow from carrying into this edit.
            StatusManager.getInstance().setCurrentSkuId(-1L)
            StatusManager.getInstance().setCurrentSkuGuid(null)

            val state = LibraryPickerActivity.State("editView")
            fragment.startActivity(ActivityStarter.createLibraryPickerIntent(fragment.activity, null, state))
            fragment.finishActivity()
        }

        /**
         * Remember when the churn recovery dialog was dismissed.
         */
        @JvmStatic
        fun onChurnRecoveryDialogDismissed(fragment: LauncherFragment2, data: SubscriptionChurnRecoveryData, dialog: DialogInterface) {
            // The tiles and the showing flag are restored first. cancel_subscribe users then get
            // their dismissal time stored apart from all other users, so the two dialogs keep
            // separate timestamps.
            fragment.setTilesClickable(true)
            fragment.viewModel.setChurnRecoveryShowing(false)
            if (data.userStatus == YMKChurnRecoveryEvent.UserType.cancel_subscribe) {
                IAPHelper.setCancelSubscribeDialogTime(System.currentTimeMillis())
            } else {
                IAPHelper.setChurnRecoveryDialogTime(System.currentTimeMillis())
            }
        }

        @JvmStatic
        fun onAccountTileClick(fragment: LauncherFragment2, view: View) {
            fragment.viewModel.onAccountTileClicked()
            BcIntents.openAccount(fragment.context)
        }

        @JvmStatic
        fun onMenuTileClick(fragment: LauncherFragment2, view: View) {
            // The cast throws when there is no host activity or the host is not a
            // LauncherActivity.
            val activity = fragment.activity as LauncherActivity
            // Clicking the top bar's menu button makes this tile behave exactly like that button.
            activity.openOptionsMenu()
            fragment.viewModel.onMenuTileClicked()
        }

        /**
         * Create the banner loader for the given target.
         */
        @JvmStatic
        fun createTargetedBannerLoader(fragment: LauncherFragment2, target: String?) {
            fragment.adView = LauncherBannerHelper.createRefresher(fragment.activity, fragment, fragment.viewPager, fragment.liveViewPager, fragment.indicatorView, null, false, null, target)
        }

        @JvmStatic
        fun onPromoteSubscribeError(fragment: LauncherFragment2, e: Throwable) {
            Log.e("LauncherFragment2", "showPromoteSubscribeOrUpgrade error", e)
            // The IAP dialog handling still runs after the error is logged, so a failed promotion
            // check does not skip it.
            fragment.handlePromoteIapDialog()
        }

        /**
         * Handle the click on the one-on-one consultation tile.
         */
        @JvmStatic
        fun onOneOnOneTileClick(fragment: LauncherFragment2, view: View) {
            // The first tap wins. The flag and the disabled tiles block further taps until they
            // are reset.
            if (fragment.isClickHandled) {
                return
            }
            fragment.isClickHandled = true
            fragment.setTilesClickable(false)

            // consultationCode is filled by checkConsultationAvailable. If that has not run, or
            // the settings had no version, null is passed.
            if (VideoConsultationUtility.needsAppUpgrade(fragment.consultationCode)) {
                // The dialog's click listener is onUpdateDialogClick, which clears the guard and
                // re-enables the tiles.
                VideoConsultationUtility.showUpgradeDialog(fragment.activity) { dialog, which -> onUpdateDialogClick(fragment, dialog, which) }
            } else {
                YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.BEAUTY_ADVISER, YMKLauncherEvent.Operation.CLICK).send()

                val activity = fragment.activity
                // This validity check is what guards the activity!! on the next line.
                if (KrActivityUtils.isValid(activity)) {
                    ConsultationLauncher.prepare(activity!!,
                            object : ConsultationLauncher.Callback(activity) {
                                override fun onReady() {
                                    super.onReady()
                                    Globals.runOnMainThread {
                                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of
                                        // the target activity to the front and removes the
                                        // activities above it, instead of stacking a new copy.
                                        val intent = Intent()
                                                .setComponent(ConsultationLauncher.CONSULTATION_COMPONENT)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        fragment.startActivity(intent)
                                        fragment.finishActivity()
                                    }
                                }
                            })
                }
            }
        }

        /**
         * Read the consultation settings and check whether the consultation is available now.
         */
        @JvmStatic
        fun checkConsultationAvailable(fragment: LauncherFragment2, manager: DoNetworkManager?): SingleSource<Boolean> {
            // Failure is reported by throwing, not by the returned value, so callers must handle
            // the exception. There are three causes: an unsupported device, consultation disabled
            // on the server, or a guest under the valid age.
            if (!DeviceSupport.isSupported()) {
                throw Exception("Device not supported")
            }
            // The version, the age and the enableConsult check apply only when the response, misc
            // and appVer are all present. For example, if misc exists but appVer is null,
            // consultationCode and minAge stay unchanged and nothing is thrown here.
            if (manager?.response != null) {
                val response = manager.response
                val misc = response.misc
                if (misc != null) {
                    val appVer = misc.appVer
                    if (appVer != null) {
                        fragment.consultationCode = appVer.minimum
                        fragment.minAge = misc.minAge
                        if (!response.enableConsult) {
                            throw Exception("doNetworkManager.initResponse.enableConsult = " + manager.response)
                        }
                    }
                }
            }
            // Only guests are refused for age. A logged-in account passes even when
            // isUnderValidAge holds.
            if (VideoConsultationUtility.isAgeRestricted() && AccountManager.getAccount() == null) {
                throw Exception("Guest user under valid age")
            }
            // Both fetches are passed along with a lambda that hands their two results to
            // isInServiceHours.
            return Single.zip(DoNetworkBrand.queryServiceHours().toSingle(), DoNetworkMisc.getServerTime().toSingle()) { result, time -> isInServiceHours(result, time) }
        }

        @JvmStatic
        fun onUpdateDialogClick(fragment: LauncherFragment2, dialog: DialogInterface, which: Int) {
            fragment.isClickHandled = false
            fragment.setTilesClickable(true)
        }

        @JvmStatic
        fun isInServiceHours(result: DoNetworkBrand.BrandResult?, time: DoNetworkMisc.ServerTime?): Boolean {
            // require throws IllegalArgumentException when either input is null, so a missing
            // fetch result becomes an error rather than a false answer.
            require(result != null && time != null) { "serviceHoursResult == null || serverTime == null" }
            return VideoConsultationUtility.isInServiceHours(result.getServiceHours(), time.getTime())
        }

        @JvmStatic
        fun onAdClosed(adController: AdController2) {
            // The controller is cancelled first, then its listener is removed so the controller
            // keeps no reference to it.
            adController.release()
            adController.setStateListener(null)
        }

        /**
         * Open the deeplink of the DEDEFP banner and track the click.
         */
        @JvmStatic
        fun onDedefpBannerClick(fragment: LauncherFragment2, view: View) {
            // The view's tag holds the deeplink Uri; a null tag opens nothing. A tag of another
            // type makes this cast throw.
            val uri = view.tag as Uri?
            if (uri != null) {
                fragment.handleDeeplink(uri)
            }
            val operation = YMKLauncherPromoteTileEvent.Operation.CLICK
            val adType = BannerBannerUtils.BannerAdUnitType.DEDEFP.type
            // bannerData is the tile reported. If it is null, no click event is sent.
            fragment.trackPromoteTileEvent(operation, adType, fragment.bannerData)
        }

        @JvmStatic
        fun onOfficeHourChecked(userId: Long?, fragment: LauncherFragment2, isInOfficeHour: Boolean?) {
            // Loading is dismissed whatever the outcome. isInOfficeHour is passed on unchanged,
            // null included.
            ConsultationLauncher.reset()
            // Without a user id the plain user tile is shown. Otherwise the id goes to
            // checkBeautyAdvisorUser.
            if (userId == null) {
                fragment.showVideoConsultationUserTile(isInOfficeHour)
            } else {
                fragment.checkBeautyAdvisorUser(userId, isInOfficeHour)
            }
        }

        /** The host is ready for the page: its content is set up, as when no wait is needed (scheduleLauncherAd). */
        @JvmStatic
        fun onActivityReady(fragment: LauncherFragment2, activity: Activity) {
            fragment.setupContent()
        }

        @JvmStatic
        fun initOnActivityReady(fragment: LauncherFragment2, activity: Activity) {
            // Tiles are set up and resources preloaded before the launch dialogs and the IAP
            // promotion are shown.
            StartupTasks.INSTANCE.run(null)
            fragment.executeOnThreadPool()
            // Feature notices and the three preloads below run only when PackageUtils reports the
            // makeup app.
            if (PackageUtils.isGooglePlay()) {
                FeatureNoticeHelper.requestFeatureNotices().P({ logFeatureNoticesDone() }, { e -> logFeatureNoticeError(e) })
            }
            fragment.isSystemUpdateExpire()
            fragment.showIapPromotion()
            if (PackageUtils.isGooglePlay()) {
                SmashboxAIHelper.preload()
                WinkyLuxHelper.preload()
                DorreMexRepository.triggerDorreMexUpdate()
            }
        }

        @JvmStatic
        fun onCheckOneOnOneTileError(fragment: LauncherFragment2, throwable: Throwable) {
            DoNetworkManager.logger().log("LauncherFragment2", "[checkOneOnOneTileShow] onError:$throwable")
            // The fallback is posted to the main thread instead of running on the thread that
            // reported the error.
            Globals.post { fragment.hidePlaceholderView() }
        }

        @JvmStatic
        fun onBannerDownloaded(fragment: LauncherFragment2) {
            Log.d("TileBanner", "Banner Downloaded")
            // Removing the listener first makes this a one-shot callback for the helper.
            fragment.bannerAdHelper!!.setOnDownloadedListener(null)
            Globals.runOnUiThread { fragment.loadBannerTile() }
        }

        @JvmStatic
        fun refreshSkuData(fragment: LauncherFragment2) {
            VideoConsultationUtility.refreshStatus()
            if (fragment.activity != null && fragment.requireActivity().intent != null) {
                val intent = fragment.requireActivity().intent
                // Query SKUs only once for the launching intent.
                if (intent.getBooleanExtra("FLAG_QUERY_SKU", true)) {
                    intent.putExtra("FLAG_QUERY_SKU", false)
                    SkuUpdater.query()
                }
            }
            // The SKU unit and SKU state are refreshed on every call, unlike the one-time query
            // above.
            SkuUnit.init()
            SkuDefaults.load()
        }

        @JvmStatic
        fun preloadVenusModels() {
            // Loading is skipped on devices that fail canLoadModels. Any Throwable is caught, so a
            // load failure is only logged and the launch continues.
            if (DeviceCapabilities.canLoadModels()) {
                try {
                    VenusHelper.getInstance().loadInternalModels(true)
                } catch (e: Throwable) {
                    Log.e("LauncherFragment2", "BaseVenusPhoto load internal models failed.", e)
                }
            }
        }

        /**
         * Show the discount toast and start its animation.
         */
        @JvmStatic
        fun showBanner(fragment: LauncherFragment2) {
            fragment.binding.launcherIapDiscountToast.visibility = View.VISIBLE
            // A repeat count of 10 when autoShowEnabled is set, otherwise 6. The animation runs
            // once more than its repeat count, so 11 or 7 times in total.
            fragment.discountToastAnimation?.repeatCount = if (fragment.autoShowEnabled) 10 else 6
            fragment.binding.launcherIapDiscountToast.startAnimation(fragment.discountToastAnimation)
        }

        @JvmStatic
        fun checkTokenStatus(tokenStatus: BcLib.TokenStatus): SingleSource<Boolean?> {
            // Only a Valid token is checked with validateToken. Every other status skips that call
            // and uses the constant false.
            if (tokenStatus == BcLib.TokenStatus.Valid) {
                return BcLib.getInstance().validateToken().map { valid -> invertBoolean(valid) }
            }
            return Single.just(false)
        }

        @JvmStatic
        fun reloadOnActivityReady(fragment: LauncherFragment2, activity: Activity) {
            // Looks and categories are reset before initLibrary runs, and the launcher cache is
            // cleared last.
            LookCategoryUnit.clearCategoryCache()
            LookCategoryUnit.clearLookCache()
            LookCategoryUnit.preload()
            fragment.resetLauncherCache()
        }

        /**
         * Ask to log in again when the token is valid, otherwise observe the login state.
         */
        @JvmStatic
        fun onTokenChecked(fragment: LauncherFragment2, isValid: Boolean) {
            // A true result opens the re-login dialog. False goes straight to observing the login
            // state.
            if (isValid) {
                val activity = fragment.requireActivity()
                // On confirm, onReLoginConfirmed marks the token for refresh and then observes the
                // login state.
                val onConfirm = Runnable { onReLoginConfirmed(fragment) }
                val onCancel = Runnable { fragment.observeLoginState() }
                ReLoginDialog(activity, onConfirm, onCancel)
            } else {
                fragment.observeLoginState()
            }
        }

        @JvmStatic
        fun onAgingTileClick(fragment: LauncherFragment2, view: View) {
            // Three gates apply: shouldBlockTileClick must be false, no click may be handled yet,
            // and the activity must be valid. A tap that fails any gate does nothing.
            if (!fragment.checkDeviceSupported() && !fragment.isClickHandled && KrActivityUtils.isValid(fragment.activity)) {
                // The analytics source is set before the guard and the tile lock, so the aging
                // flow records launcher_tile.
                AnalyticsSetters.setSource("launcher_tile", null)
                fragment.isClickHandled = true
                fragment.setTilesClickable(false)
                fragment.startAgingActivity()
            }
        }

        /** Another account (or none) is signed in: the community sections and the one-on-one tile follow it. */
        @JvmStatic
        fun onLoginStateChanged(fragment: LauncherFragment2, isLoggedIn: Boolean) {
            fragment.viewModel.reloadSections()
            fragment.queryOneOnOneStatus()
        }

        @JvmStatic
        fun onReLoginConfirmed(fragment: LauncherFragment2) {
            // The refresh flag is set before observing, and the observing step is the same one the
            // false branch of onTokenChecked takes.
            BcLib.getInstance().setTokenRefreshNeeded(true)
            fragment.observeLoginState()
        }

        /**
         * Clear the cloud album cache and update the account info.
         */
        @JvmStatic
        fun refreshCloudAlbum(fragment: LauncherFragment2) {
            // Every cache entry whose key starts with CloudAlbumService- is dropped before the
            // account info is pushed.
            CacheDatabase.getInstance().deleteByPrefix("CloudAlbumService-")
            // The explicit non-null String and Long types make a null from AccountManager throw
            // here instead of reaching updateAccountInfo.
            val userId: Long = AccountManager.getUserId()
            val accountToken: String = AccountManager.accountToken()
            val apnsToken: String = AccountManager.getApnsToken()
            val locale: String = AccountManager.getLocale()
            fragment.updateAccountInfo(userId, accountToken, apnsToken, locale)
        }

        @JvmStatic
        fun onSkincareTileClick(fragment: LauncherFragment2, view: View) {
            // Uses the same three gates as the aging tile. The skincare camera source is set to
            // LAUNCHER before the guard is taken and skincare opens.
            if (!fragment.checkDeviceSupported() && !fragment.isClickHandled && KrActivityUtils.isValid(fragment.activity)) {
                YMKSkincareLivecam.setSource(YMKSkincareLivecam.Source.LAUNCHER)
                fragment.isClickHandled = true
                fragment.setTilesClickable(false)
                fragment.openSkincare()
            }
        }
    

    

        /**
         * Static so Java code can call it without the companion.
         */
        @JvmStatic
        fun closeResource(resource: ReleasableResource) {
            resource.close()
        }
    

        private fun startActivityWithIntent(activity: LauncherActivity, intent: Intent) {
            activity.startActivity(intent)
        }

        private fun queryPurchaseHistory(iapUtils: IAPUtils) {
            iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync()
        }

        private fun logSubscriptionSuccess() {
            Log.d("LauncherFragment2", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync success.")
        }

        private fun logSubscriptionFailure(e1: Throwable) {
            Log.e("LauncherFragment2", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync failed", e1)
        }

        private fun logFeatureNoticesDone() {
            Log.d("LauncherFragment2", "requestFeatureNotices(): all request done.")
        }

        private fun logFeatureNoticeError(e1: Throwable) {
            Log.e("LauncherFragment2", "requestFeatureNotices(): error!", e1)
        }

        private fun preloadAds() {
            AdAdController.preload()
        }

        private fun isBannerEnabled(): Boolean = BannerBannerUtils.isBannerEnabled()

        /**
         * The argument must not be null, or the !! throws. For example, true gives false.
         */
        private fun invertBoolean(b: Boolean?): Boolean = !b!!

        private fun setLayoutFaded(layout: ObservableRelativeLayout, faded: Boolean) {
            // A faded tile is drawn at quarter opacity, e.g. 0.25f, and any other call restores it
            // to full opacity, 1.0f.
            layout.alpha = if (faded) 0.25f else 1.0f
        }
    
    }
}
