/*
 * Builds the launcher screen and wires it to its view model. onCreateView inflates a data-bound
 * layout and gives each horizontal list an adapter whose clicks first report to the view model and
 * then navigate. Most lists also get a scroll listener that records visible items once scrolling
 * settles. The view model's LiveData streams are observed with the view's lifecycle, so their
 * handlers run only while the view exists. Child views are cached into fields for use outside
 * onCreateView, and teardown is split between onDestroyView (ads, banners, scroll tracker) and
 * onDestroy (remaining resources, the ad view, the ad session).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import adbanner.BannerHelper
import ads.AdSession
import ads.LauncherAdView
import adviews.AdDetailBinding
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.ui.DisposableHost
import cards.Tile
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper
import com.pf.common.utility.Log
import common.StringUtils2
import cu.f_2
import app.databinding.LauncherBindingBase
import debug.DeveloperMode
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LiveShowAdapter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerAdController
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.SnapOnScrollListener
import helpers.AdController
import app.helpers.ItemListener
import app.helpers.NetworkUtils
import launcher.BcItemAdapter
import launcher.CardAdapter
import launcher.FeatureListAdapter
import launcher.FeaturedAdapter
import launcher.HowToAdapter
import launcher.LookAdapter
import listeners.NaturalMakeupClickListener
import widget.HorizontalScrollView
import widget.IndicatorView
import xt.n_2
import java.io.File

/**
 * Launcher page
 */

class LauncherFragment2 : BeautyCircleBaseFragment() {
    /**
     * Pull-to-refresh callback, attached to the swipe layout near the end of onCreateView.
     */
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
    private var viewPager: ViewPager? = null
    private var consultationCode: String? = null
    private val backClickListener: View.OnClickListener
    private val clickListener: View.OnClickListener
    private var liveViewPager: LiveViewPager? = null
    private var discountToastAnimation: Animation? = null
    private var cardController: Tile? = null
    private val activityHolder: f_2<Activity>
    private var activityCreated = false

    private var liveEmptyView: View? = null
    private var adView: LauncherAdView? = null
    private var isDataLoaded = false

    /**
     * Created with the fragment itself, so it exists before any view. It is attached to
     * secondaryTile in onCreateView, supplies promoteShowSubject, and is released in
     * onDestroyView.
     */
    private val adHelper = AdHelper.create(this)
    private var canShowAds = true

    private var adBinding: AdDetailBinding? = null

    private val purchaseListener: IAPUtils.PurchaseListener
    private var isPromoteVisible = false

    private var adController: AdController? = null
    private var bannerAdHelper: BannerAdController? = null

    private var bannerHelper: BannerHelper? = null

    private var autoShowEnabled = true
    private var bannerAd: BannerAdController? = null
    private var liveShowAdapter: LiveShowAdapter? = null
    private var indicatorView: IndicatorView? = null
    private val lazyValue: Lazy<*>
    private var startTime: Long = 0
    private var scrollView: HorizontalScrollView? = null

    private var bannerImage: ImageView? = null

    private var bannerImage2: ImageView? = null
    private var bannerTile: ObservableRelativeLayout? = null
    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LauncherBindingBase
    private var bottomLayout: ObservableRelativeLayout? = null
    private var titleText: TextView? = null
    private var bannerTile2: ObservableRelativeLayout? = null
    private var secondaryTile: ObservableRelativeLayout? = null
    private var lastClickTime: Long = 0

    private var bannerView: View? = null
    private var rootContainer: ViewGroup? = null
    private var hasLoadedBanner = false

    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    /**
     * Taken from adHelper after the view tree is built, so it stays null until onCreateView
     * finishes.
     */
    private var promoteShowSubject: n_2<Boolean>? = null
    private var bannerIndex = 0
    private var resumeCount = 0
    private var isPaused = false
    private var isRecoveryShown = false
    private var isResumed = false
    private var lastScrollState = 0
    private var isTileVisible = true
    private var adImage: ImageView? = null
    private var bannerRegionA: ObservableRelativeLayout? = null
    private var bannerRegionB: ObservableRelativeLayout? = null
    private var animateEnabled = true
    private var bannersInitialized = false
    private var discoveryTile: ObservableRelativeLayout? = null
    private var cameraTile: ObservableRelativeLayout? = null
    private var isClickHandled = false
    private var isLoading = false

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
            handleIntent(it.intent)
        }

        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.launcher_fragment2,
            container,
            false,
        )
        binding.setViewModel(getLauncherViewModel())
        // Without a lifecycle owner, LiveData expressions inside the layout would not refresh.
        // With it, they stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.run {

            // The debug button gets a listener only in developer or debug mode; otherwise taps on
            // it do nothing.
            if (DeveloperMode.isEnabled() || TestConfigHelper.getInstance().isDebugMode()) {
                debugButton.setOnClickListener {
                    onDebugButtonClick(it)
                }
            }

            // The quick-launch tip appears only until the preference records that it has been
            // shown.
            if (!QuickLaunchPreferenceHelper.Prefs.hasShown()) {
                showQuickLaunchTip()
            }

            premiumButton.setClickListener(ItemListener {
                openPremium("premium_button")
            })

            inboxButton.setClickListener(ItemListener {
                openInbox()
            })

            settingButton.setClickListener(ItemListener {
                Intent(activity, SettingActivity::class.java).run {
                    startActivity(this)
                }
            })

            // The adapter is kept in liveShowAdapter through also, so code outside this block can
            // reach it.
            liveShowList.run {
                this.adapter = LiveShowAdapter(ItemListener {
                    openLiveShow(it)
                }, this@LauncherFragment2).also { liveShowAdapter = it }
                setHasFixedSize(true)

                val snapHelper = p_2()

                // NOTIFY_ON_SCROLL_STATE_IDLE makes the snap listener report the snapped position
                // only once scrolling stops, not on every scroll frame.
                val listener =
                    SnapOnScrollListener(
                        snapHelper,
                        SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                        LiveShowScrollListener(binding, this@LauncherFragment2)
                    )

                liveShowList.addOnScrollListener(listener)


            }

            // A click reports to the view model first and then opens the tile with the source tag
            // "launcher_retouch".
            retouchList.run {
                adapter = BcItemAdapter(ItemListener {
                    getLauncherViewModel().onRetouchItemClicked(it)
                    openTile(it, "launcher_retouch")
                })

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
                            getScrollTracker().onScrollIdle()
                            trackVisibleItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }

            // Unlike the retouch adapter, this adapter is also given the scroll tracker.
            featuredList.run {
                adapter = FeaturedAdapter(ItemListener {
                    getLauncherViewModel().onFeaturedItemClicked(it)
                    openTile(it, "launcher_featured")
                }, getScrollTracker())
                setHasFixedSize(true)
                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            getScrollTracker().onScrollIdle()
                            trackVisibleItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }



            // Card clicks follow the same order as the other lists: view model first, then
            // openCard.
            cardList.run {
                adapter = CardAdapter(ItemListener {
                    getLauncherViewModel().onCardItemClicked(it)
                    openCard(it)
                })
                setHasFixedSize(true)
                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            getScrollTracker().onScrollIdle()
                            trackVisibleItems()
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
                    openFeature(it.target)
                    val action = if (it.isInstalled) "open" else "get"
                    getLauncherViewModel().onFeatureClicked(it.id, it.name, action)
                })
                layoutManager = LinearLayoutManager(context, VERTICAL, false)
            }

            // Reported with action "click_tile" and opened with the source tag
            // "ymk_launcher_howto_tile".
            howToList.run {
                adapter = HowToAdapter(ItemListener {
                    getLauncherViewModel().onHowToItemClicked(it, "click_tile")
                    openHowTo(it, "ymk_launcher_howto_tile")
                }, getScrollTracker())
                setHasFixedSize(true)

                val dis = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            getScrollTracker().onScrollIdle()
                            trackVisibleItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }


            liveSeeAllButton.setOnClickListener {
                onLiveSeeAllClick(it)

            }

            featuredSeeAllButton.setOnClickListener {
                onFeaturedSeeAllClick(it)
            }

            howToSeeAllButton.setOnClickListener {
                onHowToSeeAllClick(it)
            }

            // Every look click is reported. openLook runs only when lookId is non-empty, so a tile
            // without a look ID is logged but opens nothing.
            lookList.run {
                adapter =
                    LookAdapter(ItemListener {
                        getLauncherViewModel().onPellaLiaClicked(it, "click_tile")
                        if (!StringUtils2.isEmpty(it.lookId)) {
                            openLook(it, "launcher_look")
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
                            getScrollTracker().onScrollIdle()
                            trackVisibleItems()
                        }
                    }
                }
                addOnScrollListener(dis)
            }


            // Loading starts before the observers below are attached. LiveData hands its current
            // value to each observer when it becomes active, so results that arrive early are not
            // lost.
            getLauncherViewModel().loadData()


            retryButton.setOnClickListener {
                onRetryClick(it)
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
            getLauncherViewModel().run {
                getNetworkStatus().observe(viewLifecycleOwner) {
                    onNetworkStatusChanged(it)
                }

                getPremiumState().observe(viewLifecycleOwner) {
                    onPremiumStateChanged(it)
                }

                getLiveShowData().observe(viewLifecycleOwner) {
                    onLiveShowDataChanged(it)
                }
                getRetouchData().observe(viewLifecycleOwner) {
                    onRetouchDataChanged(it)
                }

                getFeaturedData().observe(viewLifecycleOwner) {
                    onFeaturedDataChanged(it)
                }

                getCardData().observe(viewLifecycleOwner) {
                    onCardDataChanged(it)
                }

                getHowToData().observe(viewLifecycleOwner) {
                    onHowToDataChanged(it)
                }

                getLookList().observe(viewLifecycleOwner) {
                    onLookListChanged(it)
                }
                getFeatureVisibility().observe(viewLifecycleOwner) {
                    onFeatureVisibilityChanged(it)
                }

            }



            getLauncherViewModel().getRefreshState().observe(viewLifecycleOwner) {
                onRefreshStateChanged(it)
            }





            viewPager = bannerViewPager
            // The unchecked as cast requires the layout's liveShowPager to be a LiveViewPager; any
            // other type throws ClassCastException.
            liveViewPager = liveShowPager as LiveViewPager
            indicatorView = bannerIndicatorView

            // Links the live pager to the banner pager when the live pager exists.
            if (liveViewPager != null) {
                liveViewPager?.setDelegateView(viewPager)
            }

            // The natural-makeup button gets its own listener object; the camera button shares the
            // fragment's clickListener.
            mainButtons.buttonLayout.getButton(R.id.launcherNaturalMakeupBtn)
                .setOnClickListener(NaturalMakeupClickListener(this@LauncherFragment2))
            mainButtons.buttonLayout.getButton(R.id.launcherMakeupCamBtn)
                .setOnClickListener(clickListener)

            val appSplashTextFull = nestedScrollView
            setupScrollView(appSplashTextFull)

            // Caching these views into fields lets code outside this binding block use them
            // without going through binding.
            bannerTile = bannerTileLayout
            secondaryTile = secondaryTileLayout
            cameraTile = cameraTileLayout
            discoveryTile = discoveryTileLayout

            bannerRegionA = bannerRegionALayout
            bannerRegionB = bannerRegionBLayout
            bottomLayout = bottomContainer
            bannerTile2 = bannerTile2Layout
            rootContainer = rootLayout
            bannerView = bannerContainer
            scrollView = horizontalScrollView

            // This must follow the secondaryTile assignment above; earlier, the field would still
            // be null.
            adHelper.attach(secondaryTile)

            bannerImage = bannerImageView
            adImage = adImageView
            bannerImage2 = bannerImageView2
            titleText = titleTextView
            liveEmptyView = liveEmptyLayout
            swipeRefreshLayout = swipeRefresh
            promoteButton.setOnClickListener {
                onPromoteClick(it)
            }

            // Four copies of the same color keep the refresh spinner one color through its whole
            // animation cycle.
            swipeRefresh.setColorSchemeResources(
                R.color.bc_color_main_style,
                R.color.bc_color_main_style,
                R.color.bc_color_main_style,
                R.color.bc_color_main_style,
            )
            swipeRefresh.setEnabled(true)

            swipeRefresh.setOnRefreshListener(refreshListener)
            // Called after the refresh listener is set, passing the same nested scroll view given
            // to setupScrollView.
            updateScrollSlopThreshold2(nestedScrollView)

            // The match ignores case, so both "B" and "b" switch the two labels to the photo-edit
            // and camera strings. Any other group keeps the layout's text, and safe calls skip a
            // label whose view is missing.
            if ("B".equals(
                    LauncherUtil.getLauncherTextABGroup(),
                    ignoreCase = true,
                )
            ) {
                mainButtons.buttonLayout.findViewById<TextView>(R.id.photoMakeupTextView)?.text =
                    getString(R.string.launcher_photo_edit)
                mainButtons.buttonLayout.findViewById<TextView>(R.id.cameraMakeupTextView)
                    ?.text = getString(R.string.launcher_camera)
            }


            // Visibility state is observed last, after every view it might toggle has been cached.
            getLauncherViewModel().getVisibilityState()
                .observe(viewLifecycleOwner) {
                    bindVisibility(it)
                }


        }


        promoteShowSubject = adHelper.getPromoteShowSubject()



        // Runs on every view creation, not just the first.
        CloudSettingUtils.update()

        // The acne download task starts only when that feature is enabled and the download folder
        // is missing. The task is added to the activity's disposables, so it lives as long as the
        // activity. If the activity is not a DisposableHost, the cast throws. If there is no
        // activity, nothing is added.
        val file = File(DownloadFolderHelper.getFolderPath())
        if (AcneDaily.isEnabled() && !file.exists()) {
            (activity as DisposableHost?)?.addDisposable(LauncherFragment.createAcneDownloadTask())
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
        AdSession.onViewDestroyed()
        adHelper.release()
        adController!!.release()

        releaseBanners()

        getScrollTracker().release()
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
        releaseResources()

        Log.print(TAG, "onDestroy end")
        // Setting adView to null after destroy means a repeated call skips destroying it again.
        adView?.let {
            it.destroy()
            adView = null
        }
        AdSession.onDestroyed()


    }

    companion object {
        /**
         * Used as the log tag for the start and end markers of each lifecycle method.
         */
        private const val TAG = "LauncherFragment2"
    }
}
