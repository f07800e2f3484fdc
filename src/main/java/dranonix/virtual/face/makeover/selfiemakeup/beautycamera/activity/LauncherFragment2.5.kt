/*
 * Runs a launcher screen inside a fragment. It wires activity-level show subscriptions and theme
 * settings, sizes the banner once the launcher container is first laid out, and fills a
 * promotional banner tile. The tile's show event is sent at once if the tile is on screen, or is
 * deferred to a layout listener if not. Banner content comes from BannerLoader, optionally with a
 * download callback that reloads the banner on the main thread and closes a holder taken from the
 * launcher activity. Clicks on the one-to-one tile go to a deep link, a sign-in dialog or a brand
 * request whose subscription is owned by the hosting activity.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import bannerloader.BannerLoader
import bannerloader.BannerTask
import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.model.CircleType
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.utility.BcSettings
import com.torletro.beautycircle.utility.doserver.DoNetworkBA
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.pf.common.utility.Log
import com.pf.common.utility.PromisedTask
import common.AdTileController
import common.BcConfigFactory
import app.helpers.ScreenMetrics
import app.databinding.LauncherBindingBase
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.domain.launcher.LauncherViewItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import app.core.CloseableHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ListResult
import tile.TileData
import toast.ToastHelper
import tracking.ItemViewInfo
import app.ui.BaseDialogFragment
import app.ui.DisposableHost
import ui.OnShowObservableOwner
import util.ActivityUtils
import util.DimenUtils
import w.IndicatorView
import w.dialogs.AlertDialog
import java.io.File

/**
 * Most view fields are nullable and are dereferenced with !!, so each must be assigned before any
 * method that touches it runs.
 */
class LauncherFragment2 : BeautyCircleBaseFragment() {
    var isScrolling = false
    var adView: BannerTask? = null
    var indicatorView: IndicatorView? = null
    var isTileBannerShown = false
    /**
     * Increased once per loadBanner call, and only while ads are enabled.
     */
    var adShowCount = 0
    var isOneOnOneShown = false
    var bannerTile: ObservableRelativeLayout? = null
    var secondaryTile: ObservableRelativeLayout? = null
    var promoteTile: ObservableRelativeLayout? = null
    var bannerRegionA: ObservableRelativeLayout? = null
    var bannerRegionB: ObservableRelativeLayout? = null
    var bottomLayout: ObservableRelativeLayout? = null
    var bannerTile2: ObservableRelativeLayout? = null
    var tileContainer: View? = null
    var adController: AdTileController? = null
    private lateinit var binding: LauncherBindingBase
    var bannerImage: ImageView? = null
    /**
     * Timestamp taken when setupTileBannerContent applies new banner data.
     */
    var startTime: Long = 0
    var bannerAd: BannerAdController? = null
    /**
     * Created lazily on the first call that finds the banner tile off screen, then reused for
     * later calls.
     */
    var bannerLayoutListener: View.OnLayoutChangeListener? = null
    var layoutChangeListener2: View.OnLayoutChangeListener? = null
    /**
     * The TileData last applied to the banner tile; it is passed along with the tile's show
     * tracking event.
     */
    var bannerData: TileData? = null
    var oneOnOneData: TileData? = null
    var tileTitleView: TextView? = null
    var consultationCode: String? = null
    /**
     * Released by hideTileIfNotPurchased when no purchase exists.
     */
    val adHelper: AdHelper = AdHelper.create(this)
    var isFirstResume = true
    val clickListener: View.OnClickListener
    val scrollListener: BannerLoader.Listener
    val tileClickListener: View.OnClickListener
    val bannerClickListener: View.OnClickListener
    val purchaseListener: IAPUtils.PurchaseListener
    val onShowSubject: cu.f_2<Activity>

    companion object

    /**
     * Both casts assume the host activity implements OnShowObservableOwner and DisposableHost;
     * with Kotlin's as, any other activity throws ClassCastException. Registering the two
     * subscriptions with the host ties their disposal to the host, not to this fragment.
     */
    private fun initActivityState() {
        val currentActivity: FragmentActivity? = activity
        if (ActivityUtils.isUsable(currentActivity)) {
            val showObservableOwner = currentActivity as OnShowObservableOwner?
            val disposableHost = currentActivity as DisposableHost?
            val onShowObservable = showObservableOwner!!.onShowObservable
            disposableHost!!.addDisposable(subscribeOnShowOnce(onShowObservable))
            disposableHost.addDisposable(subscribeOnShow(onShowObservable))
        }

        // These global settings run even when the activity is not usable, so they apply on every
        // call.
        ToastHelper.setBackgroundColor(DimenUtils.getColor(R.color.alert_dialog_background_color_pink))
        BcSettings.setThemeColor(-1)
        BcSettings.setConfig(BcConfigFactory.create())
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
        setLoading(true)
        showLauncherContent()
        setLoading(false)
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
    private fun setupMainLayoutHeight(height: Int) {
        val mainLayoutParam = binding.mainLayout.layoutParams
        mainLayoutParam.height = height
        lifecycleScope.launch(Dispatchers.Main) {
            binding.mainLayout.layoutParams = mainLayoutParam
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
                    featuredItems,
                    LauncherViewItem.FEATURE,
                    featuredItems.layoutManager as LinearLayoutManager
                ),
                ItemViewInfo.WithLayoutManager(
                    retouchItems,
                    LauncherViewItem.RETOUCH,
                    retouchItems.layoutManager as LinearLayoutManager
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
                        (binding.socialKitItems.layoutManager as LinearLayoutManager).a(),
                        (binding.socialKitItems.layoutManager as LinearLayoutManager).h()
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
        view.setOnTouchListener { v, event -> onTouchTracking(this@LauncherFragment2, v, event) }

        // Every scroll change is forwarded with both the old and new offsets so the handler can
        // compare them.
        view.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollLayoutChange(this@LauncherFragment2, v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )
    }

    /**
     * The offline request is sent with the token, brand and region; baId appears only in the
     * success log.
     */
    private fun setBaOffline(baId: Long, token: String, brandId: String, region: String) {
        DoNetworkBA.goOffline(token, brandId, region).done(object : PromisedTask.TaskCallback<Void>() {
            override fun onDone(result: Void) {
                // onGoOfflineFinished runs on success and on error alike, so the completion step
                // never depends on the outcome; only the log level differs.
                onGoOfflineFinished(this@LauncherFragment2)
                Log.info("LauncherFragment2", "BA $baId go offline successful")
            }

            override fun onError(error: PromisedTask.TaskError) {
                onGoOfflineFinished(this@LauncherFragment2)
                Log.warn("LauncherFragment2", "BA go offline:" + error.errorCode + " " + error.message)
            }
        })
    }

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

    fun openHowToCircles() {
        CircleType.listCircleTypes().done(object : PromisedTask.SuccessCallback<ListResult<CircleType>>() {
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
        // A null tag leaves any earlier tag on the image unchanged.
        if (null != td.tag) {
            bannerImage!!.setTag(td.tag)
        }
        startTime = System.currentTimeMillis()
        bannerData = td
        // A visible tile sends the show event now. Otherwise the shared layout listener is
        // attached so the event can be sent after a later layout.
        if (adController!!.isVisibleOnScreen(bannerTile)) {
            val type = BannerUtils.BannerAdUnitType.DEDEFP
            YMKLauncherPromoteTileEvent.markShown(type.type, true)
            trackPromoteTileEvent(
                YMKLauncherPromoteTileEvent.Operation.SHOW,
                type.type,
                bannerData
            )
            Log.info("LauncherTileBanner", "send mDfpBtn show event in setupTileBannerContent")
        } else {
            if (bannerLayoutListener == null) {
                bannerLayoutListener = TileBannerLayoutListener()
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
            BannerUtils.BannerAdUnitType.ONE_ON_ONE.type, oneOnOneData
        )
        YMKOneToOneConsultationEvent.send(
            YMKOneToOneConsultationEvent.Source.LAUNCHER_TILE.value,
            null
        )

        // A deep link wins over everything else. Without one, the consultation code decides
        // whether sign-in is needed before the brand list is requested.
        if (null != deepLinkUri) {
            handleDeeplink(deepLinkUri)
        } else if (VideoConsultationUtility.isSignInRequired(consultationCode)) {
            VideoConsultationUtility.showSignInDialog(activity) { dialog, which ->
                onSignInDialogNegative(this@LauncherFragment2, dialog, which)
            }
        } else {
            val currentActivity: Activity? = activity
            if (ActivityUtils.isUsable(currentActivity)) {
                // The brand request is owned by the host's disposables and runs only while the
                // activity is usable; its result and error go to separate handlers.
                val disposableHost = currentActivity as DisposableHost?
                disposableHost!!.addDisposable(
                    DoNetworkBrand.listBrand(AccountManager.getAccountToken(), 0L, 2)
                        .toSingle()
                        .Q(zt.a_2.c())
                        .c0({ result ->
                            handleBrandResult(currentActivity, this@LauncherFragment2, result)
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
        binding.launcherContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    setBannerHeight(this@LauncherFragment2, selectedBanner)
                    updateLayoutInsets(this@LauncherFragment2)
                }
            }
        })
    }

    private fun loadBanner(endOfTiles: Boolean) {
        // Any banner task still running is cancelled before a new load starts.
        adView?.cancel()

        val hasBanner = !TextUtils.isEmpty(BannerLoader.getBannerUrl())
        var downloadCallback: zq.b_2<File>? = null
        // A download callback exists only when a banner URL is set and the activity is usable;
        // otherwise BannerLoader gets null.
        if (hasBanner && ActivityUtils.isUsable(activity)) {
            val launcherActivity = activity as LauncherActivity?
            val holder = launcherActivity!!.supportInstance.acquireHolder()
            downloadCallback = object : zq.b_2<File> {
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
                        reloadBanner(this@LauncherFragment2)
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
                                    Error happens while downloading banner '${BannerLoader.getBannerUrl()}'
                                    $reason
                                    """.trimIndent()
                            )
                            .setPositiveButton(R.string.dialog_Ok, null)
                            .show()
                    }
                    holder.close()
                }
            }
        }

        BannerLoader.load(
            downloadCallback, BannerLoader.Mode.DEFAULT, scrollListener
        )

        if (AdController.isAdEnabled()) {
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
            if (fm.J0()) {
                return
            } else {
                val ft = fm.beginTransaction()
                // A fragment already registered under the same tag is handed to the transaction
                // before the new dialog is shown.
                val prev =
                    fm.findFragmentByTag(tag)
                if (null != prev) {
                    ft.q(prev)
                }
                // The dialog is committed through this transaction, so the next call with the same
                // tag finds it by tag.
                if (!fm.R0()) {
                    ft.g(null)
                    dfContainer.show(ft, tag)
                }
            }
        }
    }
}
