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
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.viewpager.widget.ViewPager
import app.databinding.LauncherBindingBase
import com.torletro.beautycircle.BcLib
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.utility.AccountManager
import com.torletro.beautycircle.utility.BcIntents
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand
import com.torletro.beautycircle.utility.doserver.DoNetworkManager
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeHelper
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.torletro.youcammakeup.kernelctrl.sku.SkuUpdater
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.android.PackageUtils
import com.pf.common.database.CacheDatabase
import com.pf.common.utility.Log
import cu.RxConsumer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherBannerEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSkincareLivecam
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.VenusHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuState
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DeviceCapabilities
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController2
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes
import fq.AppContextProvider
import h8.LauncherCardItem
import app.ui.Intents
import kr.ActivityUtils
import app.share.resultpage.DeviceSupport
import no.AnalyticsSetters
import oc.ReLoginDialog
import app.helpers.AdController
import sb.Tile
import tb.AdView
import tb.AdViewFactory
import vb.LauncherCache
import w.HorizontalScrollView
import w.IndicatorView
import xt.u_2
import xt.z_2

class LauncherFragment2 : BeautyCircleBaseFragment() {

    /**
     * lateinit: any method that touches views must run after this is assigned, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LauncherBindingBase

    var isLoading: Boolean = false

    /**
     * Read and cleared by trackBannerLeave. When true, the next LEAVE event is tagged as a manual
     * scroll.
     */
    var isDataLoaded: Boolean = false

    var isActivityCreated: Boolean = false

    var isPaused: Boolean = false

    var bannersInitialized: Boolean = false

    /**
     * Replaced rather than reused whenever createBannerLoader or createTargetedBannerLoader builds
     * a new loader.
     */
    var adView: AdView? = null

    var viewPager: ViewPager? = null

    var liveViewPager: LiveViewPager? = null

    var indicatorView: IndicatorView? = null

    var launcherCallback: LauncherFragment.ActionCallback

    val adHelper = AdHelper.create(this)

    var canShowAds: Boolean = true

    /**
     * trackPromoteTileEvent is given this tile when the DEDEFP banner is clicked. While it is
     * null, no click event is sent.
     */
    var bannerData: Tile? = null

    /**
     * onBannerDownloaded dereferences this with !!, so it must still be set when the download
     * callback fires.
     */
    var bannerAdHelper: BannerAdController? = null

    var bannerRegionA: ObservableRelativeLayout? = null

    var bannerTile2: ObservableRelativeLayout? = null

    var adController: AdController? = null

    var cameraTile: ObservableRelativeLayout? = null

    /**
     * Double-tap guard. The one-on-one, aging and skincare handlers do nothing while it is true,
     * and onUpdateDialogClick resets it to false.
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

    var scrollView: HorizontalScrollView? = null

    var isAnimationEnabled: Boolean = true

    var autoShowEnabled: Boolean = true

    var lastScrollState: Int = 0

    val clickListener: View.OnClickListener

    var lastClickTime: Long = 0

    val scrollListener: AdViewFactory.ScrollListener

    val bannerClickListener: View.OnClickListener

    val purchaseListener: View.OnClickListener

    /**
     * Started by showBanner, which sets its repeat count first. When this is null, that step is
     * skipped.
     */
    var discountToastAnimation: Animation? = null

    val activityHolder: RxConsumer<Activity>

    /**
     * Hide the discount toast and stop its animation.
     */
    fun hideBanner() {
        // Counterpart of showBanner. INVISIBLE keeps the toast's space in the layout, unlike GONE.
        binding.discountToast.clearAnimation()
        binding.discountToast.visibility = View.INVISIBLE
    }

    /**
     * Observe login state using the view model.
     */
    fun observeLoginState() {
        val fragment = this
        // viewLifecycleOwner throws when the fragment has no view, so this may only be called
        // between view creation and view destruction.
        getViewModel().getLoginState().observe(viewLifecycleOwner) { isLoggedIn -> onLoginStateChanged(fragment, isLoggedIn) }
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
        adView = AdViewFactory.create(activity, this, viewPager, liveViewPager, indicatorView, null, false, launcherCallback, null)
    }

    /**
     * Track the promote tile event; a SHOW event is sent only once per tile.
     */
    fun trackPromoteTileEvent(operation: YMKLauncherPromoteTileEvent.Operation,
                              adType: String,
                              tile: Tile?) {
        if (tile == null) {
            return
        }
        // SHOW is deduplicated per ad type by the last stored tile id. For example, tile 7 shown
        // twice in a row sends one event, while 7, 8, 7 sends three. Other operations are always
        // sent.
        if (operation == YMKLauncherPromoteTileEvent.Operation.SHOW) {
            if (YMKLauncherPromoteTileEvent.getLastShownId(adType) == tile.id) return
            YMKLauncherPromoteTileEvent.setLastShownId(adType, tile.id)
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
                adContainer.removeAllViews()
                adContainer.visibility = View.GONE
            }
            it.release()
        }
        adController2 = null
    }

    /**
     * Each function takes the fragment explicitly so that listeners and lambdas can call it
     * without capturing an instance method.
     */
    companion object {

        /**
         * Update the social entry tile to Instagram or YouTube.
         */
        @JvmStatic
        fun updateInstagramTile(fragment: LauncherFragment2, isInstagram: Boolean) {
            Log.d("LauncherFragment2", "isInstagram = $isInstagram")
            // Both cards use id 2 and differ only in name and icon. The last argument is false
            // only when the current store is China.
            fragment.getViewModel()
                    .getSocialEntryCard()
                    .n(
                            if (isInstagram)
                                LauncherCardItem(2L, "instagram", R.drawable.ico_instagram_entry, !StoreProvider.CURRENT.isChina())
                            else
                                LauncherCardItem(2L, "youtube", R.drawable.ico_youtube_entry, !StoreProvider.CURRENT.isChina()))
            // The click listener is swapped together with the card, so a tap opens the service
            // whose icon is shown.
            val clickListener: View.OnClickListener = if (isInstagram) fragment.getInstagramClickListener() else fragment.getYoutubeClickListener()
            fragment.binding.socialEntryTile.setOnClickListener(clickListener)
        }

        /**
         * Handle the click on the natural tile.
         */
        @JvmStatic
        fun onNaturalTileClick(fragment: LauncherFragment2, view: View) {
            // The saving-page, result-page and picker sources are set before the picker starts, so
            // later events report NATURAL, EDIT_PHOTO and LOBBY.
            YMKLauncherEvent.Builder(YMKLauncherEvent.TileType.NATURAL, YMKLauncherEvent.Operation.CLICK).send()
            YMKSavingPageEvent.setSource(YMKSavingPageEvent.Source.NATURAL)
            YMKResultPageEvent.setSource(YMKResultPageEvent.Source.EDIT_PHOTO)
            CrossPromote.setLibraryPickerSource(CrossPromote.LibraryPickerSource.LOBBY)
            if (QuickLaunchPreferenceHelper.isFromQuickLaunch()) {
                EventHelper.setCamType(EventHelper.CamType.PHOTO_MAKEUP)
            }
            // Resetting the SKU id to -1 and the guid to null keeps a SKU chosen in an earlier
            // flow from carrying into this edit.
            StatusManager.getInstance().setCurrentSkuId(-1L)
            StatusManager.getInstance().setCurrentSkuGuid(null)

            val state = LibraryPickerActivity.State("editView")
            fragment.startActivity(Intents.libraryPicker(fragment.activity, null, state))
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
            fragment.getViewModel().setChurnRecoveryShowing(false)
            if (data.userStatus == YMKChurnRecoveryEvent.UserType.cancel_subscribe) {
                IAPHelper.setCancelSubscribeDialogTime(System.currentTimeMillis())
            } else {
                IAPHelper.setChurnRecoveryDialogTime(System.currentTimeMillis())
            }
        }

        @JvmStatic
        fun onAccountTileClick(fragment: LauncherFragment2, view: View) {
            fragment.getViewModel().onAccountTileClicked()
            BcIntents.openAccount(fragment.context)
        }

        @JvmStatic
        fun onMenuTileClick(fragment: LauncherFragment2, view: View) {
            // The cast throws when there is no host activity or the host is not a
            // LauncherActivity.
            val activity = fragment.activity as LauncherActivity
            // Clicking the top bar's menu button makes this tile behave exactly like that button.
            activity.getTopBar().getMenuButton().performClick()
            fragment.getViewModel().onMenuTileClicked()
        }

        /**
         * Create the banner loader for the given target.
         */
        @JvmStatic
        fun createTargetedBannerLoader(fragment: LauncherFragment2, target: String?) {
            fragment.adView = AdViewFactory.create(fragment.activity, fragment, fragment.viewPager, fragment.liveViewPager, fragment.indicatorView, null, false, null, target)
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
            if (VideoConsultationUtility.needUpdateApp(fragment.consultationCode)) {
                // The dialog's click listener is onUpdateDialogClick, which clears the guard and
                // re-enables the tiles.
                VideoConsultationUtility.showUpdateAppDialog(fragment.activity) { dialog, which -> onUpdateDialogClick(fragment, dialog, which) }
            } else {
                YMKLauncherEvent.Builder(YMKLauncherEvent.TileType.BEAUTY_ADVISER, YMKLauncherEvent.Operation.CLICK).send()

                val activity = fragment.activity
                // This validity check is what guards the activity!! on the next line.
                if (ActivityUtils.isActivityValid(activity)) {
                    VideoConsultationRoutes.open(activity!!,
                            object : VideoConsultationRoutes.Callback(activity) {
                                override fun onReady() {
                                    super.onReady()
                                    AppContextProvider.runOnMainThread {
                                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of
                                        // the target activity to the front and removes the
                                        // activities above it, instead of stacking a new copy.
                                        val intent = Intent()
                                                .setComponent(VideoConsultationRoutes.component)
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        fragment.startActivity(intent)
                                        closeLauncher(fragment)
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
        fun checkConsultationAvailable(fragment: LauncherFragment2, manager: DoNetworkManager?): z_2<Boolean> {
            // Failure is reported by throwing, not by the returned value, so callers must handle
            // the exception. There are three causes: an unsupported device, consultation disabled
            // on the server, or a guest under the valid age.
            if (!DeviceSupport.isSupported()) {
                throw Exception("Device not supported")
            }
            // The version, the age and the enableConsult check apply only when the response, misc
            // and appVer are all present. For example, if misc exists but appVer is null,
            // consultationCode and minAge stay unchanged and nothing is thrown here.
            if (manager?.initResponse != null) {
                val response = manager.initResponse
                val misc = response.misc
                if (misc != null) {
                    val appVer = misc.appVer
                    if (appVer != null) {
                        fragment.consultationCode = appVer.minimum
                        fragment.minAge = misc.minAge
                        if (!response.enableConsult) {
                            throw Exception("doNetworkManager.initResponse.enableConsult = " + manager.initResponse)
                        }
                    }
                }
            }
            // Only guests are refused for age. A logged-in account passes even when
            // isUnderValidAge holds.
            if (VideoConsultationUtility.isUnderValidAge() && AccountManager.getAccount() == null) {
                throw Exception("Guest user under valid age")
            }
            // Both fetches are passed along with a lambda that hands their two results to
            // isInServiceHours.
            return u_2.r0(DoNetworkBrand.getInstance().fetch(), DoNetworkMisc.getInstance().fetch()) { result, time -> isInServiceHours(result, time) }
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
            return VideoConsultationUtility.isInOfficeHour(result.getServiceHours(), time.getServerTime())
        }

        @JvmStatic
        fun onAdClosed(adController: AdController2) {
            // The controller is cancelled first, then its listener is removed so the controller
            // keeps no reference to it.
            adController.cancel()
            adController.setListener(null)
        }

        /**
         * Open the deeplink of the DEDEFP banner and track the click.
         */
        @JvmStatic
        fun onDedefpBannerClick(fragment: LauncherFragment2, view: View) {
            // The view's tag must hold the deeplink Uri. A null tag or a tag of another type makes
            // this cast throw.
            val uri = view.tag as Uri
            fragment.handleDeeplink(uri)
            val operation = YMKLauncherPromoteTileEvent.Operation.CLICK
            val adType = BannerUtils.BannerAdUnitType.DEDEFP.type
            // bannerData is the tile reported. If it is null, no click event is sent.
            fragment.trackPromoteTileEvent(operation, adType, fragment.bannerData)
        }

        @JvmStatic
        fun onOfficeHourChecked(userId: Long?, fragment: LauncherFragment2, isInOfficeHour: Boolean?) {
            // Loading is dismissed whatever the outcome. isInOfficeHour is passed on unchanged,
            // null included.
            VideoConsultationRoutes.dismissLoading()
            // Without a user id the plain user tile is shown. Otherwise the id goes to
            // checkBeautyAdvisorUser.
            if (userId == null) {
                fragment.showVideoConsultationUserTile(isInOfficeHour)
            } else {
                fragment.checkBeautyAdvisorUser(userId, isInOfficeHour)
            }
        }

        @JvmStatic
        fun initOnActivityReady(fragment: LauncherFragment2, activity: Activity) {
            // Tiles are set up and resources preloaded before the launch dialogs and the IAP
            // promotion are shown.
            fragment.setupTiles()
            fragment.preloadResources()
            // Feature notices and the three preloads below run only when PackageUtils reports the
            // makeup app.
            if (PackageUtils.isMakeupApp()) {
                FeatureNoticeHelper.getInstance().query({ onFeatureNoticesDone() }, { e -> onFeatureNoticesError(e) })
            }
            fragment.showLaunchDialogs()
            fragment.showIapPromotion()
            if (PackageUtils.isMakeupApp()) {
                SmashboxAIHelper.preload()
                WinkyLuxHelper.preload()
                DorreMexRepository.preload()
            }
        }

        @JvmStatic
        fun onCheckOneOnOneTileError(fragment: LauncherFragment2, throwable: Throwable) {
            DoNetworkManager.getInstance().log("LauncherFragment2", "[checkOneOnOneTileShow] onError:$throwable")
            // The fallback is posted to the main thread instead of running on the thread that
            // reported the error.
            AppContextProvider.postOnMainThread { handleOneOnOneTileError(fragment) }
        }

        @JvmStatic
        fun onBannerDownloaded(fragment: LauncherFragment2) {
            Log.d("TileBanner", "Banner Downloaded")
            // Removing the listener first makes this a one-shot callback for the helper.
            fragment.bannerAdHelper!!.setDownloadListener(null)
            Globals.runOnUiThread { onTileBannerReady(fragment) }
        }

        @JvmStatic
        fun refreshSkuData(fragment: LauncherFragment2) {
            VideoConsultationUtility.initConsultation()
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
            SkuUnit.refresh()
            SkuState.update()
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
            fragment.binding.discountToast.visibility = View.VISIBLE
            // A repeat count of 10 when autoShowEnabled is set, otherwise 6. The animation runs
            // once more than its repeat count, so 11 or 7 times in total.
            fragment.discountToastAnimation?.repeatCount = if (fragment.autoShowEnabled) 10 else 6
            fragment.binding.discountToast.startAnimation(fragment.discountToastAnimation)
        }

        @JvmStatic
        fun checkTokenStatus(tokenStatus: BcLib.TokenStatus): z_2<Boolean?> {
            // Only a Valid token is checked with validateToken. Every other status skips that call
            // and uses the constant false.
            if (tokenStatus == BcLib.TokenStatus.Valid) {
                return BcLib.getInstance().validateToken().L { valid -> mapTokenResult(valid) }
            }
            return u_2.K(false)
        }

        @JvmStatic
        fun reloadOnActivityReady(fragment: LauncherFragment2, activity: Activity) {
            // Looks and categories are reset before initLibrary runs, and the launcher cache is
            // cleared last.
            with(LookCategoryUnit) {
                resetCategories()
                resetLooks()
            }
            fragment.initLibrary()
            LauncherCache.clear()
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
                val onCancel = Runnable { onReLoginCancelled(fragment) }
                ReLoginDialog(activity, onConfirm, onCancel)
            } else {
                fragment.observeLoginState()
            }
        }

        @JvmStatic
        fun onAgingTileClick(fragment: LauncherFragment2, view: View) {
            // Three gates apply: shouldBlockTileClick must be false, no click may be handled yet,
            // and the activity must be valid. A tap that fails any gate does nothing.
            if (!fragment.shouldBlockTileClick() && !fragment.isClickHandled && ActivityUtils.isActivityValid(fragment.activity)) {
                // The analytics source is set before the guard and the tile lock, so the aging
                // flow records launcher_tile.
                AnalyticsSetters.setSource("launcher_tile", null)
                fragment.isClickHandled = true
                fragment.setTilesClickable(false)
                fragment.onAgingClicked()
            }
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
            CacheDatabase.getInstance().removeByPrefix("CloudAlbumService-")
            // The explicit non-null String and Long types make a null from AccountManager throw
            // here instead of reaching updateAccountInfo.
            val userId: Long = AccountManager.getUserId()
            val accountToken: String = AccountManager.getAccountToken()
            val apnsToken: String = AccountManager.getApnsToken()
            val locale: String = AccountManager.getLocale()
            fragment.updateAccountInfo(userId, accountToken, apnsToken, locale)
        }

        @JvmStatic
        fun onSkincareTileClick(fragment: LauncherFragment2, view: View) {
            // Uses the same three gates as the aging tile. The skincare camera source is set to
            // LAUNCHER before the guard is taken and skincare opens.
            if (!fragment.shouldBlockTileClick() && !fragment.isClickHandled && ActivityUtils.isActivityValid(fragment.activity)) {
                YMKSkincareLivecam.setSource(YMKSkincareLivecam.Source.LAUNCHER)
                fragment.isClickHandled = true
                fragment.setTilesClickable(false)
                fragment.openSkincare()
            }
        }
    }
}
