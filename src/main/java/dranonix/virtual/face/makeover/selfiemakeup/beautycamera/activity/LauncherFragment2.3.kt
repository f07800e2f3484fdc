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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.pf.common.rx.hangup.RxHangUpSingle

import app.databinding.LauncherBindingBase

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.NetworkStatus
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AppOpenAdUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.InterstitialHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes

import helper.BannerHelper
import indicator.IndicatorView
import app.ui.ActivityHelper
import rxutil.ErrorHandler
import tile.Tile
import ui.AdView
import ui.ScrollHelper
import utils.ActivityUtils
import utils.CollectionUtils
import app.core.CloseableHolder
import app.core.UpgradePromotion
import xt.e_2
import xt.n_2
import xt.u_2

class LauncherFragment2 : BeautyCircleBaseFragment() {

    private val adHelper = AdHelper.create(this)

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
    private val backClickListener: View.OnClickListener
    private val clickListener: View.OnClickListener
    private val scrollListener: ScrollHelper.Listener
    private var launcherCallback: LauncherFragment.ActionCallback

    private var adImage: ImageView? = null
    private var bannerImage: ImageView? = null
    private var bannerView: View? = null
    private var adView: AdView? = null
    private var bannerController: BannerAdController? = null
    private var bannerImage2: ImageView? = null
    private var adController2: AdController2? = null
    /**
     * Gates whether a scroll that hides the banner during the toast animation also marks the toast
     * as pending.
     */
    private var autoShowEnabled = true
    /**
     * Pending-toast flag: set while the discount animation is still running, consumed once the
     * layout top reaches 0.
     */
    private var isPromoteVisible = false

    private var bannerTile: ObservableRelativeLayout? = null
    private var bannerTile2: ObservableRelativeLayout? = null
    private var cameraTile: ObservableRelativeLayout? = null
    private var discoveryTile: ObservableRelativeLayout? = null
    private var secondaryTile: ObservableRelativeLayout? = null

    private var indicatorView: IndicatorView? = null
    private var bannersInitialized = false
    private var cardController: Tile? = null

    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private var isAnimationEnabled = true

    private var bottomLayout: ObservableRelativeLayout? = null
    private var discountToastAnimation: Animation? = null
    private var lastScrollState: Int = 0
    /**
     * True from a finger down or move until up or cancel. While it is set, layout changes skip
     * restarting the state holder, because the lift restarts it once.
     */
    private var isRecoveryShown: Boolean = false

    private var liveShowAdapter: LiveShowAdapter? = null
    private var promoteShowSubject: n_2<Boolean>? = null
    /**
     * Cleared by the sign-in dialog's negative button together with making the tiles clickable
     * again, so another tile tap is accepted.
     */
    private var isClickHandled: Boolean = false
    /**
     * Both skip flags block the promote page. They are only reset in the non-showing branch of
     * checkPromoteSubscribe2, and only when no app-open ad is on screen.
     */
    private var skipPromoteForChurnUser: Boolean = false
    private var skipPromoteForNewUser: Boolean = false
    private lateinit var binding: LauncherBindingBase
    private var adShowCount = 0
    /**
     * The promote page opens only while this is false.
     */
    private var animateEnabled = true
    private var bannerHelper: BannerHelper? = null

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
            showLauncherContent()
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
            binding.retouchTitle.visibility = View.VISIBLE
            binding.retouchList.visibility = View.VISIBLE
        } else {
            binding.retouchTitle.visibility = View.GONE
            binding.retouchList.visibility = View.GONE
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
            binding.featuredTitle.visibility = View.VISIBLE
            binding.featuredList.visibility = View.VISIBLE
        } else {
            binding.featuredTitle.visibility = View.GONE
            binding.featuredList.visibility = View.GONE
        }
    }

    /**
     * A null result, or a result with no brands, shows the service-unavailable message and returns
     * without finishing the activity.
     */
    private fun handleBrandResult(activity: Activity?, result: DoNetworkBrand.ListBrandResult?) {
        if (result == null || CollectionUtils.isEmpty(result.results)) {
            VideoConsultationUtility.showServiceUnavailable(activity)
            return
        }

        // Brands that need a signed-in user send the user to sign in first
        if (result.results.any { it.extraInfo?.isLoginRequired() == true } && AccountManager.getAccountToken() == null) {
            ActivityHelper.openSignIn(this.activity, false)
        } else {
            val intent = Intent()
            intent.setComponent(VideoConsultationRoutes.VIDEO_CONSULTATION_USER_ACTIVITY)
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
            binding.liveShowTitle.visibility = View.VISIBLE
            binding.liveShowMore.visibility = View.VISIBLE
            binding.liveShowIcon.visibility = View.VISIBLE
            binding.liveShowDivider.visibility = View.VISIBLE
            val adapter = binding.liveShowRecyclerView.adapter
            if (adapter != null) adapter.notifyDataSetChanged()
        } else {
            binding.liveShowTitle.visibility = View.GONE
            binding.liveShowMore.visibility = View.GONE
            binding.liveShowIcon.visibility = View.GONE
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
        with(activity.supportInstance) {
            val holder = showBusyIndicator()
            activity.addDisposable(u_2.G { createSystemUpdateIntent() }
                    .i(RxHangUpSingle.create(ActivityUtils.hangUpSource(this@LauncherFragment2)))
                    .e0(uu.a_2.c())
                    .Q(zt.a_2.c())
                    .s { closeQuietly(holder) }
                    .c0({ intent -> startActivityWithIntent(activity, intent) }, ErrorHandler.DEFAULT))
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
            binding.editorChoiceTitle.visibility = View.VISIBLE
            binding.editorChoiceMore.visibility = View.VISIBLE
            binding.editorChoiceList.visibility = View.VISIBLE
            binding.editorChoiceDivider.visibility = View.VISIBLE
        } else {
            binding.editorChoiceTitle.visibility = View.GONE
            binding.editorChoiceMore.visibility = View.GONE
            binding.editorChoiceList.visibility = View.GONE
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
        var adapter = binding.liveShowRecyclerView.adapter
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
        if (!isLauncherToCrown && isShow && !skipPromoteForNewUser && !skipPromoteForChurnUser && !AppOpenAdUtil.isShowingAd() && !animateEnabled && ActivityUtils.isAlive(ac)) {
            // An open dialog means the page is not opened, and unlike the else branch, no upgrade
            // promotion is tried either.
            if (!hasDialog()) {
                viewModel.setPromoteShown(true)
                val intent = Intent(Globals.getInstance().applicationContext, PromoteSubscribeActivity::class.java)
                InterstitialHelper.startWithInterstitial(ac!!, intent, Usage.SHOW_INTERSTITIAL_PAGE)
                // The activity is marked suppressed right after the promote page is started
                // through the interstitial helper.
                ac.setSuppressed(true)
            }
        } else {
            // While an app-open ad is showing, the skip flags survive, so a later check still
            // honours them.
            if (AppOpenAdUtil.isShowingAd().not()) {
                skipPromoteForNewUser = false
                skipPromoteForChurnUser = false
            }
            UpgradePromotion.showIfNeeded(activity)
        }
        return xt.a_2.k()
    }

    companion object {

        /**
         * The holder is closed in every case, even when the activity is no longer alive and no
         * deep link opens.
         */
        private fun openDeeplinkBanner(activity: LauncherActivity, uri: Uri, holder: CloseableHolder) {
            if (ActivityUtils.isAlive(activity)) {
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
    }

}
