/*
 * Hosts the launcher screen: it holds view models, banner tiles, badge views and an ad controller,
 * and sends user and lifecycle events to refresh and logging routines. Layout listeners attached
 * to the banner layouts log one promote-tile impression each, once the tile is on screen. Clicking
 * the one-on-one tile clears its new badge and, if no session is showing, starts a video
 * consultation. The companion object holds stateless helpers for logging, ad preloading and tile
 * fading.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import ads.AdController
import ads.AdPreloader
import ads.AdSdk
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import banner.BannerTile
import com.torletro.beautycircle.controller.fragment.BaseFragment
import com.torletro.beautycircle.service.CloudAlbumService
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.pf.common.utility.Log
import cu.f_2
import dialog.LauncherDialogFragment
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes
import indicator.IndicatorState
import launcher.LauncherStateHolder
import layout.LauncherBinding
import utils.ActivityUtils

class LauncherFragment2 : BaseFragment() {

    /**
     * Both view models come from a provider scoped to this fragment, so they live as long as the
     * fragment, and the lazy delegate builds each only on first access.
     */
    val viewModel: LauncherViewModel by lazy { ViewModelProvider(this)[LauncherViewModel::class.java] }
    val stateHolder: LauncherStateHolder by lazy { ViewModelProvider(this)[LauncherStateHolder::class.java] }
    val newBadgeClickListener: View.OnClickListener by lazy { View.OnClickListener { view -> onNewBadgeClick(view) } }
    private lateinit var binding: LauncherBinding

    private var newBadgeView: View? = null
    private var oneOnOneAdView: BannerTile? = null
    private var dedefpAdView: BannerTile? = null
    private var liveShowAdapter: LiveShowAdapter? = null
    /**
     * The lambda ignores the activity it receives and only runs setupWithActivity.
     */
    private val activityHolder: f_2<Activity> = f_2 { activity -> onActivityAvailable(activity) }

    private var isLoading = false

    val promoteClickListener: View.OnClickListener by lazy { View.OnClickListener { view -> onPromoteClick(view) } }

    private var lastScrollState: Int = 0

    private var isPromoteVisible = false

    /**
     * The flag written here is isDataLoaded, not isPromoteVisible.
     */
    fun setPromoteHandled(handled: Boolean) { isDataLoaded = handled }

    private var dedefpBannerLayout: ObservableRelativeLayout? = null
    private var oneOnOneBannerLayout: ObservableRelativeLayout? = null
    private var adController: AdController? = null
    private var isDataLoaded = false
    private var dialogFragment: LauncherDialogFragment? = null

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
        updateLauncher()
    }

    fun initializeAdSdk() {
        AdSdk.initialize()
    }

    /**
     * A null intent is ignored, so handleIntent only ever gets a non-null Intent.
     */
    fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            handleIntent(intent)
        }
    }

    /**
     * adController must be assigned before this is called, or the !! throws NullPointerException.
     */
    fun refreshAdController() {
        adController!!.refresh()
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
        binding.header.indicator.visibility = state.visibility
    }

    private fun refreshCloudAlbum() {
        CloudAlbumService.sync { onCloudAlbumRefreshed() }
    }

    private fun onActivityAvailable(activity: Activity) {
        setupWithActivity()
    }

    private fun onRefreshLauncher() {
        refreshLauncher()
    }

    private fun onRefreshBanners() {
        refreshBanners()
    }

    private fun onUpdateNoticeBadge() {
        updateNoticeBadge()
    }

    private fun onCheckPromotions() {
        checkPromotions()
    }

    private fun onCheckSubscription() {
        checkSubscription()
    }

    private fun onRefreshContent() {
        refreshContent()
    }

    /**
     * Logs the impression of the banner tile at most once per attached instance.
     */
    inner class DedefpLayoutListener() : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removing itself first makes the listener run once, even when later layout passes
            // follow, and clearing the stored reference keeps it from being removed again.
            dedefpBannerLayout!!.removeOnLayoutChangeListener(this)
            setDedefpLayoutListener(null)
            // Log the impression only once the tile is actually on screen
            if (getAdController()!!.isVisibleOnScreen(dedefpBannerLayout)) {
                handlePromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, BannerUtils.BannerAdUnitType.DEDEFP.type, dedefpAdView)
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
            if (isOneOnOneShown()) return
            setPromoteDismissed(true)
            setBadgeHidden(false)

            // The route starts only while the host activity is alive, so a tap during teardown
            // does nothing past the badge and promote flags.
            if (ActivityUtils.isAlive(activity)) {
                VideoConsultationRoutes.startWithCallback(activity!!, OneOnOneStartCallback(this@LauncherFragment2, this, activity))
            }
        }
    }

    inner class OneOnOneLayoutListener() : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Same one-shot pattern as the DEDEFP listener: unregister, clear the reference, then
            // log SHOW only if the tile is visible.
            oneOnOneBannerLayout!!.removeOnLayoutChangeListener(this)
            setOneOnOneLayoutListener(null)
            // Log the impression only once the tile is actually on screen
            if (getAdController()!!.isVisibleOnScreen(oneOnOneBannerLayout)) {
                handlePromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, BannerUtils.BannerAdUnitType.ONE_ON_ONE.type, oneOnOneAdView)
            }
        }
    }

    companion object {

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
            AdPreloader.preload()
        }

        private fun isBannerEnabled(): Boolean = BannerUtils.isBannerEnabled()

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
