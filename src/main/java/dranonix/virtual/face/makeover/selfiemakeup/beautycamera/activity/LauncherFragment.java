/*
 * Runs the app's launcher screen: a ListView whose headers hold the main layout, the camera
 * layout, an optional live-show card and a cards layout added later, with a trending feed adapter
 * under them. Tile and button listeners share the buttonClicked lock and setTilesClickable(false),
 * so each tap starts at most one navigation until onResume releases the lock. Page selection and
 * the lifecycle callbacks create and stop the top-banner presenter, set up the ad controller,
 * rotate the two tile banners through posted Runnables, and send show and leave analytics. Pending
 * flags that are reset on pause and deselect make the next resume or selection reload the banners.
 * On activity events, background consumers run startup work, model preloads and SKU loading.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.BaseArcMenuActivity;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.adapter.FollowingPostListAdapter;
import com.torletro.beautycircle.controller.adapter.HoroscopeAdapter;
import com.torletro.beautycircle.controller.adapter.PfBasePostListAdapter;
import com.torletro.beautycircle.controller.adapter.PfPagingArrayAdapter;
import com.torletro.beautycircle.controller.fragment.BeautyCircleBaseFragment;
import com.torletro.beautycircle.controller.fragment.DailyHoroscopeFragment;
import com.torletro.beautycircle.controller.fragment.EditorPicksFragment;
import com.torletro.beautycircle.model.Post;
import com.torletro.beautycircle.model.Tags;
import com.torletro.beautycircle.model.network.BrandWallInfo;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.BcThemeHelper;
import com.torletro.beautycircle.utility.RefreshManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkBA;
import com.torletro.beautycircle.utility.doserver.DoNetworkBrand;
import com.torletro.beautycircle.utility.doserver.DoNetworkManager;
import com.torletro.beautycircle.utility.doserver.DoNetworkMisc;
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout;
import com.torletro.youcammakeup.kernelctrl.LiveDemoConfigHelper;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.FeatureNoticeHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuUpdater;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.android.DeviceUtils;
import com.pf.common.android.PackageUtils;
import com.pf.common.database.KeyValueStore;
import com.pf.common.downloader.UnzipHelper;
import com.pf.common.network.Download;
import com.pf.common.network.DownloadRequest;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.rx.schedulers.MoreSchedulers;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkMonitor;
import com.pf.common.utility.PromisedTask;
import com.pf.makeupcam.utility.CameraSupport;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Meri_Add_Wali_Class;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.SmashboxAIHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKDailyHoroscopeEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKEditorPicksEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherBannerEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherCardEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLauncherPromoteTileEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKPromoteYCVEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKResultPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSkincareLivecam;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.VenusHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.WinkyLuxHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.DorreMexRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ResultPageBCActionUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuDefaults;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LowMemoryRestriction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ModelUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PromoteUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdEventListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdUnits;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AppOpenAdUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.LauncherAdHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.TileBannerController;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IapPreferences;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.InterstitialHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.interstitial.Usage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.ConsultationLauncher;

import adlog.AdLog;
import ads.AdEvents;
import aging.AgingEvents;
import banner.BannerSequence;
import banner.LauncherBannerHelper;
import banner.LauncherBannerRefresher;
import base.ActivityProvider;
import base.ActivityStarter;
import app.ui.BaseDialogFragment;
import app.ui.DisposableHost;
import build.BuildInfo;
import capture.CaptureStore;
import churn.SubscriptionChurnRecoveryDialog;
import common.ActivityUtils;
import common.AnalyticsTracker;
import common.AppUpgradeHelper;
import common.CollectionUtils;
import common.DimenUtils;
import core.AppEnv;
import crash.CrashReporter;
import device.DeviceSupport;
import ui.BusyIndicator;
import app.core.UpgradePromotion;
import errors.ErrorHandlers;
import gl.GlInfo;
import helper.InstagramHelper;
import app.helpers.NetworkUtils;
import helper.ProductCache;
import helpers.StartupTasks;
import helper.TileVisibilityChecker;
import app.helpers.ToastLogger;
import indexing.AppIndexClient;
import badgeview.BadgeViewHelper;
import launcher.LiveShowCardScroller;
import live.LiveBrandScheduleCards;
import live.LiveScheduleCard;
import looks.LookPreloader;
import perf.PerfTrace;
import response.DownloadItemResponse;
import review.ReviewHelper;
import store.SkuStore;
import tasks.BadgeManager;
import tasks.DownloadPolicies;
import tasks.DownloadPriorities;
import tile.TileBannerItem;
import tracking.FeedEvent;
import tracking.SourceTracker;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import widget.HorizontalScrollView;
import widget.IndicatorView;
import widget.ScrollView;
import widget.TileScrollTouchHandler;
import widget.dialogs.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.SingleSource;

/**
 * Besides its own lifecycle, the fragment gets badge callbacks from BadgeManager and page
 * selection callbacks as an arc-menu page. Much of its state is static, such as needsReload,
 * overshootEnabled, adRefreshCount and the show-event classes below, so that state outlives a
 * single fragment instance.
 */
public class LauncherFragment extends BeautyCircleBaseFragment implements BadgeManager.Listener, BaseArcMenuActivity.ArcMenuPage {
    /**
     * Static counter that refreshBanners increments each time ads are enabled. onPageSelected
     * passes its current value to every new LiveShowCardScroller.
     */
    public static int adRefreshCount;
    /**
     * Static guard that showHuaweiSystemUpdateAlert sets before it scans the device list. The
     * check therefore runs at most once per process, whether or not the device matched.
     */
    public static boolean huaweiAlertShown;
    /**
     * Random id fixed when the class loads. It is passed with every
     * StatusManager.setCurrentImageId call made from this fragment.
     */
    public static final UUID launcherInstanceId = UUID.randomUUID();
    /**
     * Static. When true, banner refreshes may reload the top banner ad. Ad clicks clear it
     * (topBannerAdListener.onAdClick and BannerAdClickListener), onCreateView sets it back to
     * true, and refreshBanners overwrites it with its argument while ads are enabled.
     */
    public static boolean needsReload = true;
    /**
     * 1000 ms, used as the duration of the cards slide-in animation in showCards.
     */
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L);
    /**
     * Static. Only the first cards slide-in after the class loads uses
     * OvershootInterpolator(4.0F), because showCards clears this flag right after starting the
     * animator.
     */
    public static boolean overshootEnabled = true;
    /**
     * The same adapter object as the base class's listAdapter. onDestroyView sets it to null, so
     * every callback that may run later checks for null first.
     */
    public PfBasePostListAdapter feedAdapter;
    /**
     * Makes logFeedShow build its FeedEvent at most once per launcher showing. onLauncherShown
     * clears it.
     */
    public boolean showLogged;
    /**
     * Navigation lock shared by all tile and button listeners. A listener sets it before starting
     * an activity, and onResume, upgrade-dialog buttons and promote-dialog cancel buttons clear
     * it. While it is set, further taps return early.
     */
    public boolean buttonClicked;
    /**
     * Built in onActivityCreated over the tiles region and the scrollable tiles. It decides
     * tile-banner impressions, rotation checks and the visible-tile list in the leave event.
     */
    public TileVisibilityChecker tileVisibilityChecker;
    public boolean visibleToUser;
    public TileVisibilityChecker mainAreaChecker;
    public ObservableRelativeLayout naturalMakeupTile;
    public ImageView bannerTileImage;
    public ObservableRelativeLayout dfpTile;
    public ObservableRelativeLayout nativeAdTile;
    /**
     * Wall-clock time at which the current DFP tile banner content was set.
     * refreshTileBannerIfExpired measures elapsed seconds from it.
     */
    public long tileBannerStartTime;
    public ObservableRelativeLayout skinCareTile;
    public TileBannerController dfpBannerController;
    public ObservableRelativeLayout agingTile;
    public TileBannerController oneOnOneBannerController;
    public ObservableRelativeLayout promoteTile1;
    /**
     * Banner item currently shown in the DFP tile, or null when none has been set. It feeds show
     * and click events and the rotation interval lookup.
     */
    public TileBannerItem dfpBannerData;
    public ObservableRelativeLayout promoteTile2;
    public HorizontalScrollView tilesScrollView;
    public ObservableRelativeLayout brandWallTile;
    public ObservableRelativeLayout oneOnOneTile;
    /**
     * Wall-clock time at which the current one-on-one banner item was shown. It is used the same
     * way as tileBannerStartTime.
     */
    public long oneOnOneStartTime;
    public ObservableRelativeLayout oneOnOneBaTile;
    /**
     * Banner item shown in the one-on-one tile. It is null when the tile shows the default
     * drawable and title.
     */
    public TileBannerItem oneOnOneBaData;
    /**
     * Guard for initPromoteTiles. onPause and onPageDeselected clear it, so the promote tiles are
     * set up again on the next resume or selection.
     */
    public boolean tilesInitialized;
    /**
     * Filled from the DoNetworkManager init response in checkOneOnOneAvailability. It stays null
     * until that response carries misc.appVer, and needsAppUpgrade receives whatever value is
     * present.
     */
    public String minimumAppVersion;
    public View makeupCamButton;
    /**
     * Minimum user age from the same init response. checkBaStatus compares
     * AccountManager.getUserAge against it. Until the response arrives it is 0, so any age of 0 or
     * more passes.
     */
    public int minAge;
    public View extraTile;
    public AdController adController;
    public View settingButton;
    /**
     * Result of updateTopBannerRequest, passed to LauncherBannerHelper.createRefresher. onReload
     * forces it to false before building its presenter.
     */
    public boolean topBannerRequested;
    public CardVisibilityChecker visibilityChecker;
    public View subscriptionButton;
    /**
     * Set by a click on the top banner ad and cleared by reloadTopBanner. Together with
     * needsReload it selects the branch in updateTopBannerRequest and isTopBannerActive.
     */
    public boolean bannerAdClicked;
    /**
     * Read in checkPromoteSubscribe as a veto on the promote interstitial. It is cleared there
     * when no app-open ad is showing.
     */
    public boolean skipPromoteForNewUser;
    public View skinCareCamButton;
    public ImageView oneToOneImageView;
    public ImageView oneToOneBackground;
    public TextView oneToOneTitle;
    /**
     * A single dialog instance, created on first need and reused. isChurnDialogShowing treats it
     * as open while getDialog() is non-null.
     */
    public SubscriptionChurnRecoveryDialog churnRecoveryDialog;
    public ViewPager bannerViewPager;
    public LiveViewPager liveOverlayPager;
    public LauncherBannerRefresher bannerPresenter;
    public Observable<Boolean> adLoadedEvents;
    public View.OnLayoutChangeListener dfpLayoutListener;
    public View.OnLayoutChangeListener oneOnOneLayoutListener;
    /**
     * Incremented on every onResume. sendLauncherShowEvent receives resumeCount != 1, so only the
     * first resume counts as not coming back from another page.
     */
    public int resumeCount;
    public EditorPicksFragment editorPicksFragment;
    public DailyHoroscopeFragment dailyHoroscopeFragment;
    public LinearLayout cardsLayout;
    public View editorPicksView;
    Meri_Add_Wali_Class meraAD;
    public View dailyHoroView;
    public LiveScheduleCard liveScheduleCard;
    public IndicatorView bannerIndicator;
    public LiveBrandScheduleCards liveBrandScheduleCards;
    public View launcherLogo;
    public ResultPageBCActionUnit resultPageUnit;
    public View instagramEntry;
    public View mainLayoutView;
    public boolean topBannerAdEnabled;
    public View cameraLayoutView;
    public AppIndexClient appIndexClient;
    public float bottomSpace;
    public AppIndexClient.Action appIndexAction;
    public View horoscopeNoNetworkView;
    /**
     * Set in onActivityCreated so that the first onStart refreshes banners even before
     * setUserVisibleHint(true) arrives. onStart clears it once it has been used.
     */
    public boolean pendingShowEvent;
    public View liveShowAdCard;
    /**
     * Set when the user leaves (hint turns false, natural-makeup tap, view creation).
     * sendLauncherShowEvent consumes it and marks its event as a return.
     */
    public boolean returnedToLauncher;
    public LiveShowCardScroller liveShowController;
    /**
     * Set by the LiveShowCardScroller callback once the live-show card has appeared. showCards
     * then turns off the horoscope fragment's first expansion.
     */
    public boolean liveShowShown;
    /**
     * The horoscope load callbacks set it true. onDestroy sets it false, and so does the retry
     * listener when offline. While it is false, onNetworkAvailable and onPageSelected add the
     * cards header again.
     */
    public boolean cardsLoaded;
    /**
     * Tracks whether networkReceiver is currently registered, so onDestroy unregisters only what
     * showCards registered. The receiver clears it itself when it unregisters.
     */
    public boolean receiverRegistered;
    public ListView trendingList;
    /**
     * Created during field initialization with this fragment. onShow, onLeave and release are
     * called from the show, leave and destroy paths.
     */
    public final LauncherAdHelper adHelper = LauncherAdHelper.create(this);
    /**
     * The first onResume while the page is active only clears this flag. Later resumes rerun
     * onLauncherShown(true) and reset every card show event.
     */
    public boolean firstResume = true;
    /**
     * refreshTileBanner rotates the DFP tile only while this is true and then clears it. onPause
     * and onPageDeselected set it again, so each resume or selection restarts from index 0.
     */
    public boolean tileBannerPending = true;
    /**
     * Same role as tileBannerPending, but for the one-on-one tile through refreshOneOnOneTile.
     */
    public boolean bannerRefreshPending = true;
    /**
     * Set by handleIntent when the intent asks for churn promotion. checkChurnRecovery then shows
     * the dialog at once from local data, and checkPromoteSubscribe will not open the interstitial
     * while it is set.
     */
    public boolean churnRecoveryPending = false;
    /**
     * checkChurnRecovery queries the server only while this is false.
     */
    public boolean churnDialogDismissed = false;
    /**
     * Set when the promote-subscribe interstitial opens. showChurnRecoveryDialog consumes it and
     * skips the churn dialog that one time.
     */
    public boolean promoteSubscribeShown = false;
    /**
     * Maps server card ids to header view ids. hideDisabledCards hides every mapped card missing
     * from the server list, and reorderCards moves listed cards. Ids outside this map, such as
     * card_trending, are handled by enableTrendingFeed instead.
     */
    public final Map<String, Integer> cardIdMap = new ImmutableMap.Builder<String, Integer>()
            .put("card_editor_picks", R.id.launcher_card_editor_picks)
            .put("card_horoscope", R.id.launcher_card_horoscope)
            .put("card_live_brand_schedule", R.id.live_brand_schedule_cards)
            .put("card_live_schedule", R.id.live_schedule_container)
            .put("card_target", R.id.bcCardTarget)
            .put("card_feature_room", R.id.bcCardFeatureRoom)
            .build();
    /**
     * Handed to LauncherBannerHelper.load in refreshBanners. When banners report that a refresh is
     * needed, the work is deferred by 200 ms and then done only if the launcher is still visible
     * and resumed.
     */
    public final LauncherBannerHelper.RefreshCallback bannerRefreshCallback = new LauncherBannerHelper.RefreshCallback() {
        private void refreshBanner(LauncherActivity activity) {
            // The activity was captured before the 200 ms delay, so every condition is checked
            // again here. Without the check, a refresh could touch a finished activity or a paused
            // fragment.
            if (ActivityUtils.forActivity(activity).isValid() && activity.isLauncherVisible() && bannerPresenter != null
                    && LauncherFragment.this.isResumed()) {
                Log.d("LauncherFragment", "refresh launcher banner");
                // Releases the old presenter before refreshBanners stops it and builds a new one.
                // Without this, two presenters would be tied to the same pagers.
                LauncherBannerHelper.release(bannerPresenter);
                // Passes the current static needsReload, so an ad that was clicked in the meantime
                // is not replaced.
                LauncherFragment.this.refreshBanners(needsReload);
            }
        }

        @Override
        public void onRefreshNeeded(boolean needRefresh) {
            Log.d("LauncherFragment", "needRefresh:" + needRefresh);
            if (!needRefresh) {
                return;
            }
            // The cast assumes the host is LauncherActivity, as the other banner code in this
            // fragment also does.
            LauncherActivity activity = (LauncherActivity) LauncherFragment.this.getActivity();
            if (activity != null) {
                AppEnv.postDelayed(() -> refreshBanner(activity), 200L);
            }
        }
    };
    /**
     * Consumer that subscribeFirstActivityEvent attaches with MoreSchedulers.background(). It runs
     * startup tasks, then model preloads, feature notices, the device update alert and the
     * subscription query, in that order.
     */
    public final io.reactivex.functions.Consumer<Object> launcherInitTask = new io.reactivex.functions.Consumer<Object>() {
        @Override
        public void accept(Object event) throws Exception {
            runStartupTasks();
            loadInternalModels();
            // Feature notices are requested only on Google Play builds. Both outcomes are only
            // logged, so a failure changes nothing else.
            if (PackageUtils.isGooglePlay()) {
                FeatureNoticeHelper.requestFeatureNotices().P(
                        () -> Log.d("LauncherFragment", "requestFeatureNotices(): all request done."),
                        e -> Log.e("LauncherFragment", "requestFeatureNotices(): error!", e));
            }
            showHuaweiSystemUpdateAlert();
            querySubscriptionInfo();
            // The three helper preloads are also limited to Google Play builds.
            if (PackageUtils.isGooglePlay()) {
                SmashboxAIHelper.preload();
                WinkyLuxHelper.preload();
                DorreMexRepository.triggerDorreMexUpdate();
            }
        }

        // Does nothing once the fragment has no activity. It queries only on Google Play builds
        // outside the China store, and only when the user is not subscribed or has no stored
        // purchase history. The chained work is registered on the activity through addDisposable.
        public final void querySubscriptionInfo() {
            DisposableHost activity = (DisposableHost) LauncherFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            if (PackageUtils.isGooglePlay() && !StoreProvider.CURRENT.isChina() && (!IAPInfo.getInstance().isSubscribed()
                    || !IapPreferences.hasPurchaseHistory())) {
                IAPUtils utils = new IAPUtils();
                // Purchase history is queried only after the subscription info call, through the
                // method reference chained behind it. Success and failure are both only logged.
                activity.addDisposable(utils.getSubscriptionInfo(false).r(utils::queryPurchaseHistoryAsync).P(
                        () -> Log.d("LauncherFragment", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync success."),
                        e -> Log.e("LauncherFragment", "iapUtils.getSubscriptionInfoAndQueryPurchaseHistoryAsync failed", e)));
            }
        }

        public final void runStartupTasks() {
            StartupTasks.INSTANCE.run(null);
        }

        // Runs on AsyncTask.THREAD_POOL_EXECUTOR so loading does not block the event consumer. It
        // loads only when ModelUtils.shouldPreloadModels() allows.
        public final void loadInternalModels() {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (ModelUtils.shouldPreloadModels()) {
                        try {
                            VenusHelper.getInstance().loadInternalModels(true);
                        } catch (Throwable e) {
                            Log.e("LauncherFragment", "BaseVenusPhoto load internal models failed.", e);
                        }
                    }
                }
            });
        }
    };
    /**
     * Consumer that subscribeActivityEvents attaches, unlike launcherInitTask, to every activity
     * event. Each event preloads look categories, reloads the product cache and starts the look
     * preloader.
     */
    public final io.reactivex.functions.Consumer<Object> skuInitTask = new io.reactivex.functions.Consumer<Object>() {
        // FLAG_QUERY_SKU defaults to true. The first run writes false back into the same intent,
        // so SkuUpdater.queryAll runs once per intent while SkuUnit.init and SkuDefaults.load run
        // every time.
        private void initSkus() throws Exception {
            VideoConsultationUtility.refreshStatus();
            // getActivity() is read several times. The null checks cover only the first read, and
            // the intent is taken again on the next line.
            if (LauncherFragment.this.getActivity() != null && LauncherFragment.this.getActivity().getIntent() != null) {
                Intent intent = LauncherFragment.this.getActivity().getIntent();
                if (intent.getBooleanExtra("FLAG_QUERY_SKU", true)) {
                    intent.putExtra("FLAG_QUERY_SKU", false);
                    SkuUpdater.queryAll();
                }
            }
            SkuUnit.init();
            SkuDefaults.load();
        }

        @Override
        public void accept(Object event) throws Exception {
            LookCategoryUnit.preload();
            loadProductCache();
            LookPreloader.INSTANCE.start();
        }

        // initSkus runs only after ProductCache.Updater.update completes. Any error from the
        // update or from initSkus goes to ErrorHandlers.LOG.
        public final void loadProductCache() {
            xt.a_2.D(ProductCache.Updater::update).R(io.reactivex.schedulers.Schedulers.io()).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).P(() -> initSkus(), ErrorHandlers.LOG);
        }
    };
    /**
     * Kept as fixed fields so that Globals.removeCallbacks can cancel the exact Runnable that was
     * posted. A new lambda on each post could never be removed.
     */
    public final Runnable dfpRefreshTask;
    public final Runnable oneOnOneRefreshTask;
    public final RefreshManager.Listener followRefreshListener;
    public BroadcastReceiver networkReceiver;
    public final AdEventListener topBannerAdListener;
    public TopBannerCallback topBannerCallback;
    public final View.OnClickListener brandWallClickListener;
    public final View.OnClickListener naturalMakeupClickListener;
    public final View.OnClickListener oneOnOneBaClickListener;
    public final View.OnClickListener lookClickListener;
    public final LauncherUtility.TileBannerCallbacks promoteTile1Listener;
    public final LauncherUtility.TileBannerCallbacks promoteTile2Listener;
    public final View.OnTouchListener makeupCamTouchListener;
    public final View.OnClickListener instagramClickListener;
    public final View.OnClickListener makeupCamClickListener;
    public final View.OnClickListener settingClickListener;
    public final View.OnClickListener premiumClickListener;
    public final View.OnClickListener tileBannerClickListener;
    public final AccountManager.AccountListener accountListener;
    public final ObservableRelativeLayout.OnPressStateChangeListener pressStateListener;
    public final AccountManager.AccountListener accountChangeListener;
    public final IAPUtils.ChurnRecoveryListener churnListener;
    public final View.OnClickListener skinCareClickListener;
    public final View.OnClickListener agingClickListener;

    /**
     * All listener fields are built here rather than at their declarations because their bodies
     * call instance methods and read fields set up later.
     */
    public LauncherFragment() {
        dfpRefreshTask = () -> refreshTileBannerIfExpired();
        oneOnOneRefreshTask = () -> refreshOneOnOneTileIfExpired();
        // Registered in onPageSelected and removed on deselect, pause and destroy. Follow state is
        // changed only for user ids the adapter already tracks, but the adapter is redrawn for any
        // non-null bundle.
        followRefreshListener = new RefreshManager.Listener() {
            @Override
            public void onRefresh(Bundle bundle) {
                if (bundle != null) {
                    boolean followFlag = bundle.getBoolean("followFlag");
                    long userId = bundle.getLong("userId");
                    if (feedAdapter != null && feedAdapter.followStates != null
                            && feedAdapter.followStates.get(userId) != null) {
                        feedAdapter.updateFollowState(userId, followFlag);
                    }
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // showCards registers this receiver when it shows the cards with network-dependent
        // content. On the first broadcast that finds a connection, it unregisters itself and
        // clears receiverRegistered before calling onNetworkAvailable, so it fires once per
        // registration.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkMonitor.isConnected() && context != null) {
                    receiverRegistered = false;
                    NetworkMonitor.unregister(context.getApplicationContext(), networkReceiver);
                    LauncherFragment.this.onNetworkAvailable();
                }
            }
        };
        topBannerAdListener = new AdEventListener() {
            @Override
            public void onAdShown(int position) {
                Log.d("LauncherFragment", "launcher banner onAdShow");
                AdLog.d("[showTopBannerAd] - onAdShow");
            }

            // Pausing ad refresh and clearing the static needsReload keep onAdRefresh from
            // replacing the banner that was just clicked. The click event reports the unit id of
            // the launcher banner ad unit.
            @Override
            public void onAdClicked(int position) {
                AdLog.d("[showTopBannerAd] - onAdClick");
                bannerAdClicked = true;
                needsReload = false;
                if (adController != null) {
                    adController.pauseRefresh();
                }
                AdUnits.Unit unit = AdController.getAdUnit("ymk_android_launcher_banner_ad4");
                new YMKLauncherBannerEvent.BannerBuilder(YMKLauncherBannerEvent.Operation.CLICK).withBannerId(unit.unitId).withType("ad")
                        .withSource(BannerSequence.LAUNCHER_AD).send();
            }

            // A loaded ad replaces the top banner only while isTopBannerActive is true, that is
            // while needsReload or bannerAdClicked is set.
            @Override
            public void onAdLoaded(int position) {
                Log.d("LauncherFragment", "launcher banner onAdLoaded");
                AdLog.d("[showTopBannerAd] - onAdLoaded");
                if (isTopBannerActive()) {
                    reloadTopBanner();
                }
            }

            // Refresh always resumes the controller. The banner itself is rebuilt only when
            // needsReload is still true.
            @Override
            public void onAdRefresh() {
                if (adController != null) {
                    adController.resumeRefresh();
                }
                if (needsReload) {
                    reloadTopBanner();
                }
            }

            @Override
            public void onAdOpened(int position) {}

            @Override
            public void onAdDismissed(int position) {}

            @Override
            public void onAdFailed(int position) {
                AdLog.d("[showTopBannerAd] - onAdLoadFailed");
            }

            @Override
            public void onAdImpression() {
                Log.d("LauncherFragment", "launcher banner onAdImpression");
            }
        };
        // A reload request from the presenter rebuilds it with the given URL. topBannerRequested
        // is forced to false and no callback is passed, so the rebuilt presenter cannot ask for
        // another reload this way.
        topBannerCallback = new TopBannerCallback() {
            @Override
            public void onReload(String url) {
                topBannerRequested = false;
                bannerPresenter = LauncherBannerHelper.createRefresher(LauncherFragment.this.getActivity(), LauncherFragment.this,
                        bannerViewPager, liveOverlayPager, bannerIndicator, topBannerAdListener, topBannerRequested, null, url);
            }
        };
        brandWallClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context check keeps a tap after detach from starting anything. The lock is
                // set only when the web view is really started.
                if (!buttonClicked && LauncherFragment.this.getContext() != null) {
                    new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.BRAND_WALL, YMKLauncherEvent.Operation.CLICK).send();
                    buttonClicked = true;
                    setTilesClickable(false);
                    String url = LauncherUtility.getBrandWallUrl();
                    ActivityStarter.startWebViewActivity(LauncherFragment.this.getContext(), url, null, null);
                }
            }
        };
        // Clears the last and session image in StatusManager before opening the library picker in
        // its editView state. Then it finishes the launcher and marks the next show event as a
        // return.
        naturalMakeupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NATURAL, YMKLauncherEvent.Operation.CLICK).send();
                YMKSavingPageEvent.setSource(YMKSavingPageEvent.Source.NATURAL);
                YMKResultPageEvent.setSource(YMKResultPageEvent.Source.EDIT_PHOTO);
                buttonClicked = true;
                setTilesClickable(false);
                // The camera type is recorded only in quick-launch mode.
                if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                    EventHelper.setCamType(EventHelper.CamType.PHOTO_MAKEUP);
                }
                StatusManager.getInstance().setLastImageId(-1L);
                StatusManager.getInstance().setSessionImage(null);
                LibraryPickerActivity.State state = new LibraryPickerActivity.State("editView");
                Intent intent = ActivityStarter.createLibraryPickerIntent(LauncherFragment.this.getActivity(), null, state);
                LauncherFragment.this.startActivity(intent);
                finishActivity();
                returnedToLauncher = true;
            }
        };
        // Tile for beauty advisers. If the app is older than minimumAppVersion, an upgrade dialog
        // appears, and any of its buttons releases the lock. Otherwise ConsultationLauncher
        // prepares first, and onReady posts the launch to the main thread.
        oneOnOneBaClickListener = new View.OnClickListener() {
            private void onUpgradeDialogClick(DialogInterface dialog, int which) {
                buttonClicked = false;
                setTilesClickable(true);
            }

            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                buttonClicked = true;
                setTilesClickable(false);
                if (VideoConsultationUtility.needsAppUpgrade(minimumAppVersion)) {
                    VideoConsultationUtility.showUpgradeDialog(LauncherFragment.this.getActivity(),
                            (dialog, which) -> onUpgradeDialogClick(dialog, which));
                } else {
                    new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.BEAUTY_ADVISER, YMKLauncherEvent.Operation.CLICK)
                            .send();
                    FragmentActivity activity = LauncherFragment.this.getActivity();
                    if (ActivityUtils.isAlive(activity)) {
                        ConsultationLauncher.prepare(activity, new ConsultationLauncher.Callback(activity) {
                            // Starts the consultation component with FLAG_ACTIVITY_CLEAR_TOP and
                            // then finishes the launcher.
                            private void startConsultation() {
                                Intent intent = new Intent()
                                        .setComponent(ConsultationLauncher.CONSULTATION_COMPONENT)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                LauncherFragment.this.startActivity(intent);
                                finishActivity();
                            }

                            @Override
                            public void onReady() {
                                super.onReady();
                                AppEnv.runOnMainThread(() -> startConsultation());
                            }
                        });
                    }
                }
            }
        };
        // Records whether the extras badge was showing before sending the click event. Google Play
        // builds open the store web view; other builds open MoreMakeupActivity. finishActivity
        // runs in every branch, even when the activity was not alive.
        lookClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                buttonClicked = true;
                setTilesClickable(false);
                BadgeManager badgeManager = BadgeManager.getInstance();
                if (badgeManager != null && badgeManager.getState().hasBadge(NewBadgeState.BadgeItemType.ExtrasItem)) {
                    YMKLauncherEvent.setRedDot(true);
                }
                new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.LOOKS, YMKLauncherEvent.Operation.CLICK).send();
                if (PackageUtils.isGooglePlay()) {
                    if (ActivityUtils.isAlive(LauncherFragment.this.getActivity())) {
                        Log.d("LauncherFragment", "startIAPWebViewActivity");
                        ActivityStarter.startIapWebViewActivity(LauncherFragment.this.getActivity(),
                                IAPWebStoreHelper.getStoreUrl("launcher"));
                    }
                } else {
                    FragmentActivity activity = LauncherFragment.this.getActivity();
                    if (ActivityUtils.isAlive(activity)) {
                        Intent intent = new Intent(activity, MoreMakeupActivity.class);
                        LauncherFragment.this.startActivity(intent);
                    } else {
                        Log.e("LauncherFragment", "activity is not available to start another activity.");
                    }
                }
                finishActivity();
            }
        };
        // Promote slot 1. For the YCV tile it hides the new icon and marks the badge seen. If the
        // target package is installed, the tile launches directly; otherwise a promote dialog is
        // shown.
        promoteTile1Listener = new LauncherUtility.TileBannerCallbacks() {
            // Reuses the params map from the show event, so the try_now event carries the same
            // source. Only the operation value is replaced.
            private void onTryNowClick(HashMap<String, String> params, DialogInterface dialog, int which) {
                params.put("operation", "try_now");
                YMKPromoteYCVEvent.create(params).send();
                promoteTile.launch(LauncherFragment.this.getActivity());
            }

            // Cancelling the promote dialog releases the lock so that the tiles work again.
            private void onCancelClick(DialogInterface dialog, int which) {
                buttonClicked = false;
                setTilesClickable(true);
            }

            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                buttonClicked = true;
                setTilesClickable(false);
                if (promoteTile == LauncherUtility.PromoteTile.YCVB) {
                    if (promoteTile.newIcon != null) {
                        promoteTile.newIcon.setVisibility(View.GONE);
                    }
                    LauncherUtility.markNewBadgeClicked("TILE_NEW_BADGE_YCVB");
                    if (PackageUtils.isInstalled(Globals.getInstance(), PackageUtils.getYcvPackageName())) {
                        promoteTile.launch(LauncherFragment.this.getActivity());
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("operation", "show");
                        params.put("source", YMKPromoteYCVEvent.Source.LAUNCHER_TITLE.getValue());
                        YMKPromoteYCVEvent.create(params).send();
                        CrossPromote.showYcvPromoteDialog(LauncherFragment.this.getActivity(),
                                (dialog, which) -> onTryNowClick(params, dialog, which),
                                (dialog, which) -> onCancelClick(dialog, which));
                    }
                } else {
                    promoteTile.launch(LauncherFragment.this.getActivity());
                }
            }
        };
        promoteTile2Listener = new LauncherUtility.TileBannerCallbacks() {
            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                buttonClicked = true;
                setTilesClickable(false);
                promoteTile.launch(LauncherFragment.this.getActivity());
            }
        };
        // Handles the camera button's pressed look by hand: alpha 0.25 on down, 1.0 on up or
        // cancel. It returns true for every event, so performClick on an up inside the bounds is
        // the only way the click listener fires.
        makeupCamTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked == MotionEvent.ACTION_CANCEL) {
                            Log.d("YMK173022-0001", "ACTION_CANCEL");
                            setPressedAlpha(view, true);
                            Log.d("YMK173022-0001", "ACTION_CANCEL after doAnimation");
                        }
                    } else {
                        Log.d("YMK173022-0001", "ACTION_UP");
                        float x = event.getX();
                        float y = event.getY();
                        // Bounds are in view-local coordinates. An up at x = -5 or y = height + 1
                        // restores the alpha without clicking.
                        if (x >= 0.0F && x <= view.getWidth() && y >= 0.0F && y <= view.getHeight()) {
                            Log.d("YMK173022-0001", "ACTION_UP performClick start");
                            view.performClick();
                            Log.d("YMK173022-0001", "ACTION_UP performClick end");
                            setPressedAlpha(view, true);
                        } else {
                            setPressedAlpha(view, true);
                        }
                        Log.d("YMK173022-0001", "ACTION_UP after doAnimation");
                    }
                } else {
                    Log.d("YMK173022-0001", "ACTION_DOWN");
                    setPressedAlpha(view, false);
                    Log.d("YMK173022-0001", "ACTION_DOWN after doAnimation");
                }
                return true;
            }

            public final void setPressedAlpha(View view, boolean released) {
                view.setAlpha(released ? 1.0F : 0.25F);
            }
        };
        instagramClickListener = view -> onInstagramEntryClick(view);
        makeupCamClickListener = new View.OnClickListener() {
            // Needs both the activity and the fragment to be valid. In quick-launch mode, a
            // non-empty consultation deep link is opened instead of the camera, and the camera
            // click event is not sent.
            public final void checkAndStartCamera() {
                if (!ActivityUtils.all(ActivityUtils.forActivity(LauncherFragment.this.getActivity()),
                        ActivityUtils.forFragment(LauncherFragment.this)).isValid()) {
                    return;
                }
                Log.d("YMK173022-0001", "getMakeupCamDeepLink");
                String deepLink = ConsultationModeUnit.getInstance().getMakeupCamDeepLink();
                Log.d("YMK173022-0001", "check consultation mode and deep link");
                if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch() && !deepLink.isEmpty()) {
                    Log.d("YMK173022-0001", "startDeepLink");
                    startDeepLink(deepLink);
                    return;
                }
                Log.d("YMK173022-0001", "logEvent");
                logCamClick();
                Log.d("YMK173022-0001", "startCameraActivity");
                startCameraActivity();
            }

            public final void logCamClick() {
                new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.CAM, YMKLauncherEvent.Operation.CLICK).send();
                YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.LAUNCHER);
            }

            public final void startCameraActivity() {
                Log.d("YMK173022-0001", "HangUp.filter(LauncherFragment)");
                if (ActivityUtils.forFragment(LauncherFragment.this).isValid()) {
                    Log.d("YMK173022-0001", "startCameraActivity");
                    ActivityStarter.startCameraActivity(LauncherFragment.this.getActivity());
                    Log.d("YMK173022-0001", "finish Activity");
                    finishActivity();
                }
            }

            // Failures are logged, reported to CrashReporter and shown in an error dialog. The
            // launcher is not finished on this path, but the lock stays set until the next
            // onResume.
            public final void startDeepLink(String deepLink) {
                try {
                    Log.d("YMK173022-0001", "startActivityByActionUrl start");
                    ActionUrlHelper.startActivityByActionUrl(deepLink, LauncherFragment.this.getActivity(), new Intent(), false);
                    Log.d("YMK173022-0001", "startActivityByActionUrl end");
                } catch (Throwable e) {
                    Log.w("YMK173022-0001", "startActivityByActionUrl failed", e);
                    CrashReporter.log("YMK173022-0001", " startActivityByActionUrl failed", e);
                    ActionUrlHelper.handleError(LauncherFragment.this.getActivity(), e, null);
                    Log.w("YMK173022-0001", "showAlertDialog end", e);
                }
            }

            // The camera-support check comes before the lock, so unsupported devices only get a
            // toast and the tiles stay clickable.
            @Override
            public void onClick(View view) {
                Log.d("YMK173022-0001", "showNoCameraHint");
                if (showNoCameraHint()) {
                    Log.d("YMK173022-0001", "showNoCameraHint return");
                    return;
                }
                Log.d("YMK173022-0001", "isButtonClicked=" + buttonClicked);
                if (buttonClicked) {
                    Log.d("YMK173022-0001", "isButtonClicked return");
                    return;
                }
                buttonClicked = true;
                Log.d("YMK173022-0001", "setButtonClickable");
                setTilesClickable(false);
                if (ActivityUtils.isAlive(LauncherFragment.this.getActivity())) {
                    checkAndStartCamera();
                }
                Log.d("YMK173022-0001", "end of method");
            }
        };
        // Same lock pattern as the looks tile. It records a pending settings badge before the
        // click event and opens SettingActivity only if the activity is alive.
        settingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClicked) {
                    return;
                }
                buttonClicked = true;
                setTilesClickable(false);
                BadgeManager badgeManager = BadgeManager.getInstance();
                if (badgeManager != null && badgeManager.getState().hasBadge(NewBadgeState.BadgeItemType.LauncherSettingItem)) {
                    YMKLauncherEvent.setRedDot(true);
                }
                new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.SETTING, YMKLauncherEvent.Operation.CLICK).send();
                FragmentActivity activity = LauncherFragment.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    Intent intent = new Intent(activity, SettingActivity.class);
                    LauncherFragment.this.startActivity(intent);
                    finishActivity();
                } else {
                    Log.e("LauncherFragment", "activity is not available to start another activity.");
                }
            }
        };
        // Checks the lock and the activity together. It then opens the premium web view for the
        // premium_button source and finishes the launcher.
        premiumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!buttonClicked && LauncherFragment.this.getActivity() != null) {
                    buttonClicked = true;
                    setTilesClickable(false);
                    new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.PREMIUM_BUTTON, YMKLauncherEvent.Operation.CLICK)
                            .send();
                    Log.d("LauncherFragment", "startIAPWebViewActivity");
                    ActivityStarter.startPremiumWebViewActivity(LauncherFragment.this.getActivity(),
                            IAPWebStoreHelper.buildPremiumUrl("premium_button"));
                    finishActivity();
                }
            }
        };
        // The URI comes from the tag that setupTileBannerContent puts on the image. The click
        // event is tied to dfpBannerData, and sendPromoteTileEvent drops it when that is null.
        tileBannerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = (Uri) view.getTag();
                if (uri != null) {
                    openBannerUri(uri);
                }
                sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.CLICK,
                        BannerUtils.BannerAdUnitType.DEDEFP.getId(), dfpBannerData);
            }
        };
        // Registered in registerListeners. On an account change it clears cached follow states,
        // refreshes consultation status and rebuilds the card fragments. Any failure while
        // rebuilding is only logged.
        accountListener = new AccountManager.AccountListener() {
            @Override
            public void onAccountChanged(UserInfo userInfo) {
                if (feedAdapter != null && feedAdapter.followStates != null) {
                    feedAdapter.followStates.clear();
                }
                VideoConsultationUtility.refreshStatus();
                try {
                    initCardFragments();
                } catch (Throwable e) {
                    Log.e("LauncherFragment", e.toString());
                }
            }
        };
        // Dims a pressed tile to 0.25 alpha and restores 1.0 on release. setPressListeners
        // attaches it in onResume.
        pressStateListener = new ObservableRelativeLayout.OnPressStateChangeListener() {
            @Override
            public void onPressStateChanged(ObservableRelativeLayout layout, boolean pressed) {
                layout.setAlpha(pressed ? 0.25F : 1.0F);
            }
        };
        // Added in onCreateView and removed in onDestroy. It always marks the feed for refresh.
        // Card order is reloaded right away only when the page is active and resumed; otherwise
        // onResume sees needsRefresh and reloads it there.
        accountChangeListener = new AccountManager.AccountListener() {
            @Override
            public void onAccountChanged(UserInfo userInfo) {
                Log.enter();
                if (feedAdapter != null) {
                    feedAdapter.needsRefresh = true;
                    feedAdapter.invalidate();
                }
                if (pageActive && LauncherFragment.this.isResumed()) {
                    loadCardOrder();
                }
            }
        };
        // Both callbacks are moved to the main thread with AppEnv.runOnMainThread before they
        // touch the dialog or the views.
        churnListener = new IAPUtils.ChurnRecoveryListener() {
            // An open dialog gets the new data. Otherwise a new dialog opens only if the activity
            // is at least RESUMED and no navigation holds the lock.
            private void handleChurnRecovery(SubscriptionChurnRecoveryData data) {
                ComponentActivity activity = LauncherFragment.this.getActivity();
                if (isChurnDialogShowing()) {
                    churnRecoveryDialog.updateData(data);
                } else if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                        && !buttonClicked) {
                    showChurnRecoveryDialog(data, true);
                }
            }

            // Errors are shown only when the dialog is open. If no dialog is showing, a failed
            // query is ignored.
            private void handleFailure(int errorCode) {
                if (isChurnDialogShowing()) {
                    IAPUtils.showError(errorCode);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                AppEnv.runOnMainThread(() -> handleFailure(errorCode));
            }

            @Override
            public void onChurnRecovery(@NonNull SubscriptionChurnRecoveryData data) {
                AppEnv.runOnMainThread(() -> handleChurnRecovery(data));
            }
        };
        // Shows the camera toast first and returns if unsupported. It then needs the lock to be
        // free and the activity alive before it sets the source and opens skin care.
        skinCareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showNoCameraHint() && !buttonClicked && ActivityUtils.isAlive(LauncherFragment.this.getActivity())) {
                    YMKSkincareLivecam.setSource(YMKSkincareLivecam.Source.LAUNCHER);
                    buttonClicked = true;
                    setTilesClickable(false);
                    openSkinCare();
                }
            }
        };
        // Same checks as the skin-care tile. It also sets the aging source to launcher_tile before
        // opening the aging screen.
        agingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showNoCameraHint() && !buttonClicked && ActivityUtils.isAlive(LauncherFragment.this.getActivity())) {
                    AgingEvents.setSource("launcher_tile", null);
                    YMKSkincareLivecam.setSource(YMKSkincareLivecam.Source.LAUNCHER);
                    buttonClicked = true;
                    setTilesClickable(false);
                    openAging();
                }
            }
        };
    }

    /**
     * Creates the animation folder if needed and unzips the downloaded file into it. onCreateView
     * downloads only while that folder is missing, so once the folder exists later launches skip
     * the download.
     */
    public static void onAcneAnimationDownloaded(File file, Download.Result result) throws Exception {
        Log.d("LauncherFragment", "download success");
        String folderPath = DownloadFolderHelper.getAcneAnimationFolder();
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        UnzipHelper.unzip(file, folder);
    }

    private void onOneOnOneUpgradeDialogClick(DialogInterface dialog, int which) {
        buttonClicked = false;
        setTilesClickable(true);
    }

    /**
     * With a non-empty list, a brand that needs login sends a guest to login; otherwise the brand
     * component starts, and the activity finishes in both cases. A null or empty list only shows
     * the no-brand dialog, without finishing.
     */
    private void onBrandListLoaded(Activity activity, DoNetworkBrand.ListBrandResult result) throws Exception {
        if (result != null && !CollectionUtils.isEmpty(result.getBrands())) {
            boolean loginRequired = false;
            for (DoNetworkBrand.BrandResult brand : result.getBrands()) {
                DoNetworkBrand.ExtraInfo info = brand.getExtraInfo();
                if (info != null && info.isLoginRequired()) {
                    loginRequired = true;
                }
            }
            if (loginRequired && AccountManager.accountToken() == null) {
                ActivityStarter.startLogin(getActivity(), false);
            } else {
                activity.startActivity(new Intent()
                        .setComponent(ConsultationLauncher.BRAND_COMPONENT));
            }
            activity.finish();
            return;
        }
        VideoConsultationUtility.showNoBrandDialog(activity);
    }

    /**
     * Shows the same no-brand dialog, but unlike the empty-list case it also finishes the
     * activity.
     */
    public static void onBrandListFailed(Activity activity, Throwable e) throws Exception {
        VideoConsultationUtility.showNoBrandDialog(activity);
        activity.finish();
    }

    /**
     * The busy indicator is closed even when the activity is gone, so the spinner never outlives
     * this call.
     */
    private void openBannerDeepLink(Uri uri, BusyIndicator busyIndicator) {
        if (ActivityUtils.isAlive(getActivity())) {
            Intents.openDeepLink(getActivity(), uri, "deeplink", "launcher_banner");
        }
        busyIndicator.close();
    }

    private void onInstagramEntryClick(View view) {
        new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.IG_ENTRY, YMKLauncherEvent.Operation.CLICK).send();
        if (ActivityUtils.isAlive(getActivity())) {
            InstagramHelper.open(getActivity());
        }
    }

    /**
     * Only state 0 from the tile scroller sends tile-banner show events. No other state triggers
     * them.
     */
    private void onTilesScrollStateChanged(int scrollState) {
        if (scrollState == 0) {
            Log.d("LauncherTileBanner", "send show event from OnScrollStateChangedListener");
            sendTileBannerShowEvents();
        }
    }

    /**
     * Shows the refresh spinner, resets the feed and starts loading from the first page.
     */
    private void refreshFeed() {
        if (feedAdapter != null) {
            setRefreshing(true);
            feedAdapter.reset();
            feedAdapter.load();
        }
    }

    /**
     * Starts from the generic system-update settings action. If an activity from the package named
     * in the loop resolves it, an explicit intent for that activity replaces it; otherwise the
     * generic intent is returned.
     */
    public static Intent createSystemUpdateIntent() throws Exception {
        Intent intent = new Intent("android.settings.SYSTEM_UPDATE_SETTINGS");
        for (ResolveInfo info : Globals.getInstance().getPackageManager().queryIntentActivities(intent, 65536)) {
            if ("com.huawei.android.hwouc".equals(info.activityInfo.packageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                intent = new Intent()
                        .setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                break;
            }
        }
        return intent;
    }

    /**
     * Builds the intent off the caller's thread, filtered by the fragment's hang-up state. The
     * busy indicator closes before the activity starts, and failures are only logged.
     */
    private void onSystemUpdateClick(LauncherActivity activity, DialogInterface dialog, int which) {
        BusyIndicator busyIndicator = activity.getBusyIndicatorManager().show();
        activity.addDisposable(io.reactivex.Single.fromCallable(() -> createSystemUpdateIntent()).compose(RxHangUpSingle.bindTo(ActivityUtils.forFragment(this)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doAfterTerminate(busyIndicator::close)
                .subscribe(intent -> activity.startActivity(intent), ErrorHandlers.LOG));
    }

    /**
     * Re-enables the tiles and stores the time the dialog was shown, under the key for the user's
     * churn type, either cancelled subscription or cancelled free trial.
     */
    private void onChurnDialogDismissed(SubscriptionChurnRecoveryData data, DialogInterface dialog) {
        setTilesClickable(true);
        churnDialogDismissed = true;
        if (data.userStatus == YMKChurnRecoveryEvent.UserType.cancel_subscribe) {
            IapPreferences.setCancelSubscribeShownTime(System.currentTimeMillis());
        } else {
            IapPreferences.setCancelFreeTrialShownTime(System.currentTimeMillis());
        }
    }

    /**
     * Clears the download listener first, so one finished download reloads the tile only once. The
     * reload is posted to the UI thread.
     */
    private void onTileBannerDownloaded() {
        Log.d("TileBanner", "Banner Downloaded");
        dfpBannerController.setOnDownloadedListener(null);
        Globals.runOnUiThread(() -> reloadTileBanner());
    }

    /**
     * Asks for one download item with the request's retry policy and passes the first item's URI
     * to downloadAndUnzip. Errors are only logged.
     */
    public static io.reactivex.disposables.Disposable downloadAcneAnimation() {
        return new Factory.DownloadItemRequest(Lists.newArrayList(new String[]{"ymk_acne_turn_head_animation"})).query()
                .retry(Factory.DownloadItemRequest.retryPolicy())
                .observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(response -> onDownloadItemResponse(response), e -> onDownloadItemError(e));
    }

    /**
     * The target File is the temp folder path itself, and onAcneAnimationDownloaded unzips that
     * file into the animation folder.
     */
    public static io.reactivex.disposables.Disposable downloadAndUnzip(URI uri) {
        File file = new File(DownloadFolderHelper.getTempFolder());
        return new DownloadRequest.Builder().url(uri).file(file).policy(DownloadPolicies.standard())
                .priority(DownloadPriorities.normal()).build().observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(result -> onAcneAnimationDownloaded(file, result), e -> onDownloadError(e));
    }

    /**
     * A null item sends nothing. SHOW events are deduplicated by banner sequence per unit: with a
     * stored last sequence of 2, an item with sequence 2 is dropped, while sequence 3 is stored
     * and sent. CLICK events are always sent.
     */
    public static void sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation operation, String unitId, TileBannerItem item) {
        if (item == null) {
            return;
        }
        if (operation == YMKLauncherPromoteTileEvent.Operation.SHOW) {
            int lastSequence = YMKLauncherPromoteTileEvent.getIntValue(unitId);
            int sequence = item.sequence;
            if (lastSequence == sequence) {
                return;
            }
            YMKLauncherPromoteTileEvent.setIntValue(unitId, sequence);
        }
        YMKLauncherPromoteTileEvent.PromoteTileBuilder builder = new YMKLauncherPromoteTileEvent.PromoteTileBuilder(operation).withTile(item);
        new YMKLauncherPromoteTileEvent(builder).send();
    }

    /**
     * Does nothing when the launcher banner ad unit is not configured.
     */
    public static void reloadLauncherBannerAd() {
        if (AdController.getAdUnit("ymk_android_launcher_banner_ad4") == null) {
            return;
        }
        AdController.reloadLauncherBanner();
    }

    /**
     * Throws on a missing input, so the combined query fails into onOneOnOneCheckFailed instead of
     * giving a Boolean.
     */
    public static Boolean isInServiceHours(DoNetworkBrand.BrandResult result, DoNetworkMisc.ServerTime time) throws Exception {
        if (result == null || time == null) {
            throw new IllegalArgumentException("serviceHoursResult == null || serverTime == null");
        }
        return VideoConsultationUtility.isInServiceHours(result.getServiceHours(), time.getTime());
    }

    /**
     * Fails early on unsupported devices. The version, age and consult-enabled values are read
     * only when manager, response, misc and appVer are all present. A guest under the age limit is
     * rejected. Otherwise service hours and server time are combined into one in-hours Boolean.
     */
    private SingleSource<Boolean> checkOneOnOneAvailability(DoNetworkManager manager) throws Exception {
        if (!DeviceSupport.isSupported()) {
            throw new Exception("Device not supported");
        }
        if (manager != null) {
            DoNetworkManager.Response response = manager.response;
            if (response != null) {
                DoNetworkManager.Response.Misc misc = response.misc;
                if (misc != null) {
                    DoNetworkManager.Response.AppVer appVer = misc.appVer;
                    if (appVer != null) {
                        minimumAppVersion = appVer.minimum;
                        minAge = misc.minAge;
                        if (!response.enableConsult) {
                            throw new Exception("doNetworkManager.initResponse.enableConsult = " + manager.response);
                        }
                    }
                }
            }
        }
        if (VideoConsultationUtility.isAgeRestricted() && AccountManager.accountToken() == null) {
            throw new Exception("Guest user under valid age");
        }
        return io.reactivex.Single.zip(DoNetworkBrand.queryServiceHours().toSingle(), DoNetworkMisc.getServerTime().toSingle(),
                (result, time) -> isInServiceHours(result, time));
    }

    /**
     * Resets ConsultationLauncher. A guest (null id) goes straight to the user tile; a signed-in
     * user is first checked for beauty-adviser status.
     */
    private void onOneOnOneAvailability(Long userId, Boolean inServiceHours) throws Exception {
        ConsultationLauncher.reset();
        if (userId == null) {
            showVideoConsultationUserTile(inServiceHours);
        } else {
            checkBaStatus(userId, inServiceHours);
        }
    }

    /**
     * Any failure in the availability chain logs and then hides both one-on-one tiles through a
     * posted call.
     */
    private void onOneOnOneCheckFailed(Throwable e) throws Exception {
        DoNetworkManager.logger().log("LauncherFragment", "[checkOneOnOneTileShow] onError:" + e);
        AppEnv.post(() -> hideOneOnOneTiles());
    }

    /**
     * Uses only the first returned item.
     */
    public static void onDownloadItemResponse(DownloadItemResponse response) throws Exception {
        Log.d("LauncherFragment", "GetDownloadItemResponse success");
        downloadAndUnzip(((DownloadItemResponse.Item) response.getItems().get(0)).uri);
    }

    /**
     * Premium users keep their feed as it is. For others, the reload is delayed by 300 ms on the
     * list.
     */
    public void refreshFeedIfNotPremium() {
        if (!IAPInfo.getInstance().isPremium()) {
            trendingList.postDelayed(() -> refreshFeed(), 300L);
        }
    }

    /**
     * Runs only while the cards header is not yet visible, so repeated calls are ignored. It makes
     * the header visible at once, but the slide from bottomSpace to 0 waits until the horoscope
     * fragment is ready.
     */
    public final void showCards(boolean noNetwork) {
        if (ActivityUtils.forActivity(getActivity()).isValid() && cardsLayout.getVisibility() != View.VISIBLE) {
            if (liveShowShown) {
                dailyHoroscopeFragment.setFirstExpansion(false);
            }
            dailyHoroscopeFragment.runWhenReady(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again because runWhenReady may call back after the
                    // activity is gone.
                    if (ActivityUtils.forActivity(LauncherFragment.this.getActivity()).isValid()) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(cardsLayout,
                                View.TRANSLATION_Y, new float[]{0.0F}).setDuration(ONE_SECOND_MILLIS);
                        animator.setStartDelay(100L);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showResultPageActionCards();
                                preloadLeaveAd();
                                if (feedAdapter != null && !LowMemoryRestriction.isTrendingRestricted()) {
                                    feedAdapter.resumeLoading();
                                }
                                if (noCardsVisible() && feedAdapter != null && feedAdapter.getCount() == 0) {
                                    feedAdapter.load();
                                }
                                super.onAnimationEnd(animation);
                            }
                        });
                        if (overshootEnabled) {
                            animator.setInterpolator(new OvershootInterpolator(4.0F));
                        }
                        animator.start();
                        overshootEnabled = false;
                    }
                }
            });
            cardsLayout.setVisibility(View.VISIBLE);
            // true hides the no-network view and skips the receiver. false shows the view and
            // registers networkReceiver so that onNetworkAvailable runs once a connection returns.
            horoscopeNoNetworkView.setVisibility(noNetwork ? View.GONE : View.VISIBLE);
            if (!noNetwork) {
                Context context = getAppContext();
                if (context != null) {
                    receiverRegistered = true;
                    NetworkMonitor.register(context, networkReceiver);
                }
            }
        }
    }

    /**
     * Shows the dialog only while the fragment is valid. An existing fragment with the same tag is
     * passed to the transaction before the new dialog is shown under that tag.
     */
    public final void showDialogFragment(BaseDialogFragment dialog, String tag) {
        if (ActivityUtils.forFragment(this).isValid()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                if (!fragmentManager.isStateSaved()) {
                    transaction.addToBackStack(null);
                    dialog.show(transaction, tag);
                }
            }
        }
    }

    /**
     * Adds the cards header only if the cards have not loaded and a connection exists. The base
     * class handling always runs afterwards.
     */
    @Override
    public void onNetworkAvailable() {
        if (!cardsLoaded && NetworkMonitor.isConnected()) {
            addCardsHeader();
        }
        super.onNetworkAvailable();
    }

    /**
     * Matches the first device entry by manufacturer and model, ignoring case. It reads the
     * leading digits of Build.VERSION.INCREMENTAL: with "123.0.1" and validOSVer 130, 123 < 130
     * and the alert is shown. Without leading digits, no alert appears.
     */
    public final void showHuaweiSystemUpdateAlert() {
        if (ActivityUtils.isAlive(getActivity()) && !huaweiAlertShown) {
            huaweiAlertShown = true;
            LauncherActivity activity = (LauncherActivity) getActivity();
            // Only the first device entry matching this model decides whether the alert is needed.
            boolean needAlert = false;
            for (ABTestController.HuaweiDevice device : ABTestController.getHuaweiDeviceList()) {
                if (!device.manufacturer.equalsIgnoreCase(Build.MANUFACTURER) || !device.model.equalsIgnoreCase(Build.MODEL)) {
                    continue;
                }
                Matcher matcher = Pattern.compile("^(\\d+)").matcher(Build.VERSION.INCREMENTAL);
                needAlert = matcher.find() && Integer.parseInt(matcher.group(1)) < device.validOSVer;
                break;
            }
            if (needAlert) {
                AppEnv.runOnMainThread(() -> new AlertDialog.Builder(activity).withoutTitle()
                        .setNegativeButton(R.string.dialog_Ok, null)
                        .setPositiveButton(R.string.dialog_huawei_system_update_btn,
                                (dialog, which) -> onSystemUpdateClick(activity, dialog, which))
                        .setMessage(R.string.dialog_system_update_hint)
                        .show());
            }
        }
    }

    /**
     * Returns true after showing the toast, so callers can stop at once.
     */
    public final boolean showNoCameraHint() {
        if (!CameraSupport.isSupported()) {
            ToastLogger.show(R.string.Message_Dialog_Unsupport_Device);
            return true;
        }
        return false;
    }

    /**
     * IS_LAUNCHER_TO_STORE is read and then removed, so it affects only the first check. The
     * interstitial opens only when the availability check is true and there is no store redirect,
     * no new-user skip, no app-open ad, no pending churn dialog, a live activity and no open churn
     * dialog. Otherwise UpgradePromotion.show runs.
     */
    public final void checkPromoteSubscribe() {
        DisposableHost host = (DisposableHost) getActivity();
        if (host == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        boolean isLauncherToStore = false;
        if (intent != null) {
            isLauncherToStore = intent.getBooleanExtra("IS_LAUNCHER_TO_STORE", false);
            intent.removeExtra("IS_LAUNCHER_TO_STORE");
        }
        boolean finalIsLauncherToCrown = isLauncherToStore;
        host.addDisposable(checkPromoteSubscribeAvailable().subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isShow) throws Exception {
                Log.d("LauncherFragment",
                        "finalIsLauncherToCrown = " + finalIsLauncherToCrown + ", checkPromoteSubscribe isShow = " + isShow
                        + ", mIsSkipPromoteForNewUser = " + skipPromoteForNewUser);
                LauncherActivity activity = (LauncherActivity) LauncherFragment.this.getActivity();
                if (!finalIsLauncherToCrown && isShow && !skipPromoteForNewUser && !AppOpenAdUtil.INSTANCE.isShowing()
                        && !churnRecoveryPending && ActivityUtils.isAlive(activity)) {
                    // When every condition passed but the churn dialog is open, neither the
                    // interstitial nor the upgrade promotion is shown.
                    if (!isChurnDialogShowing()) {
                        InterstitialHelper.handleIntent(activity,
                                new Intent(Globals.getInstance().getApplicationContext(), PromoteSubscribeActivity.class),
                                Usage.SHOW_INTERSTITIAL_PAGE);
                        promoteSubscribeShown = true;
                        activity.setPromoteShown(true);
                    }
                } else {
                    if (!AppOpenAdUtil.INSTANCE.isShowing()) {
                        skipPromoteForNewUser = false;
                    }
                    UpgradePromotion.promptIfNeeded(LauncherFragment.this.getActivity());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Log.e("LauncherFragment", "checkPromoteSubscribe error", e);
            }
        }));
    }

    /**
     * The dialog is skipped once if any promote interstitial was shown: the static flag, this
     * fragment's flag or the intent extra. All three are cleared. A dialog that is already showing
     * is left alone, so repeated calls do not stack dialogs.
     */
    public final void showChurnRecoveryDialog(SubscriptionChurnRecoveryData data, boolean fromListener) {
        Intent intent = getActivity().getIntent();
        promoteSubscribeShown = IAPWebStoreHelper.interstitialShown || promoteSubscribeShown
                || intent.getBooleanExtra("show_promote_subscription_interstitial", false);
        IAPWebStoreHelper.interstitialShown = false;
        intent.removeExtra("show_promote_subscription_interstitial");
        if (promoteSubscribeShown) {
            promoteSubscribeShown = false;
            return;
        }
        if (churnRecoveryDialog == null) {
            churnRecoveryDialog = SubscriptionChurnRecoveryDialog.newInstance(data);
        }
        if (churnRecoveryDialog.getDialog() == null) {
            // The tiles stay disabled while the non-cancelable dialog is up.
            // onChurnDialogDismissed enables them again.
            setTilesClickable(false);
            churnRecoveryDialog.setCancelable(false);
            churnRecoveryDialog.setDismissListener(dialog -> onChurnDialogDismissed(data, dialog));
            showDialogFragment(churnRecoveryDialog, "subscriptionChurnRecoveryDialog");
            churnRecoveryPending = false;
        }
    }

    public final void showOneOnOneBaTile() {
        oneOnOneBaTile.setVisibility(View.VISIBLE);
        oneOnOneTile.setVisibility(View.GONE);
    }

    @Override
    public void initFooter() {
        super.initFooter();
        footerView.setBackgroundColor(Color.parseColor("#DFDFDF"));
    }

    /**
     * A non-null adviser result shows the adviser tile. Otherwise, a user at least minAge old gets
     * the user tile, and younger users get no tile. On a query error, the user tile is shown only
     * if the network is available.
     */
    public final void checkBaStatus(long userId, Boolean inServiceHours) {
        DoNetworkBA.isBA(userId, true).done(new PromisedTask.Callback<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
            private void showTileIfOnline(Boolean available) {
                if (YMKNetworkAPI.isNetworkAvailable()) {
                    showVideoConsultationUserTile(available);
                } else {
                    hideOneOnOneTiles();
                }
            }

            @Override
            public void onDone(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                if (result.getResult() != null) {
                    showOneOnOneBaTile();
                } else if (AccountManager.getUserAge(new Date()) >= minAge) {
                    showVideoConsultationUserTile(inServiceHours);
                    VideoConsultationUtility.onTileShown();
                } else {
                    hideOneOnOneTiles();
                }
            }

            @Override
            public void onError(PromisedTask.TaskError error) {
                DoNetworkManager.logger().log("LauncherFragment", "[onError]isBA:" + error);
                Globals.runOnUiThread(() -> showTileIfOnline(inServiceHours));
            }
        });
    }

    /**
     * Builds a new controller on each call but keeps the old index, so rotation continues in
     * order. A null item shows the default drawable and title with no action URI. A real item
     * shows its image and title and schedules the next rotation from its interval, where sequence
     * 1 maps to interval index 0.
     */
    public final void showVideoConsultationUserTile(@Nullable Boolean inServiceHours) {
        boolean activityValid = ActivityUtils.forActivity(getActivity()).isValid();
        if (activityValid) {
            TileBannerController controller = oneOnOneBannerController;
            int index = controller != null ? controller.getIndex() : 0;
            BannerUtils.BannerAdUnitType type = BannerUtils.BannerAdUnitType.ONE_ON_ONE;
            oneOnOneBannerController = new TileBannerController(type, index);
            TileBannerItem item = oneOnOneBannerController.next();
            if (item == null) {
                com.bumptech.glide.Glide.with(oneOnOneTile)
                        .load(R.drawable.ico_tile_ba_01_n)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(oneToOneImageView);
                oneToOneImageView.setVisibility(View.VISIBLE);
                oneToOneTitle.setText(R.string.one_on_one_consultation_tile_default_new);
                oneToOneBackground.setImageDrawable(null);
                oneOnOneTile.setOnClickListener(new OneOnOneClickListener(null));
                oneOnOneBaData = null;
            } else {
                com.bumptech.glide.Glide.with(oneOnOneTile).load(item.imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(oneToOneBackground);
                oneToOneImageView.setVisibility(View.GONE);
                oneToOneTitle.setText(item.title);
                oneOnOneStartTime = System.currentTimeMillis();
                oneOnOneBaData = item;
                oneOnOneTile.setOnClickListener(new OneOnOneClickListener(item.actionUri));
                Globals.removeCallbacks(oneOnOneRefreshTask);
                scheduleRefresh(oneOnOneRefreshTask, BannerUtils.getRotationInterval(type.getId(), oneOnOneBaData.sequence - 1));
            }
        }
        // The visibility and event logic below runs even when the activity was invalid and the
        // tile content was not updated.
        oneOnOneTile.setVisibility(View.VISIBLE);
        // A show event is sent now if the tile is already on screen. Otherwise a one-shot layout
        // listener sends it after the next layout.
        if (tileVisibilityChecker.isVisible(oneOnOneTile)) {
            BannerUtils.BannerAdUnitType type = BannerUtils.BannerAdUnitType.ONE_ON_ONE;
            YMKLauncherPromoteTileEvent.setBoolFlag(type.getId(), true);
            sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, type.getId(), oneOnOneBaData);
            Log.d("LauncherTileBanner", "send mOneOnOneBtn show event in showVideoConsultationUserTile");
        } else {
            if (oneOnOneLayoutListener == null) {
                oneOnOneLayoutListener = new OneOnOneLayoutListener();
            }
            oneOnOneTile.addOnLayoutChangeListener(oneOnOneLayoutListener);
        }
        View newIcon = oneOnOneTile.findViewById(R.id.one_to_one_new_icon);
        if (newIcon != null) {
            newIcon.setVisibility(LauncherUtility.isNewBadgeEnabled("TILE_NEW_BADGE_ONE_TO_ONE") ? View.VISIBLE : View.GONE);
        }
        View serviceHoursIcon = oneOnOneTile.findViewById(R.id.in_service_hours_icon);
        // The in-hours icon is shown only when inServiceHours is true and no new badge is showing.
        // A null argument, as from the rotation path, leaves the icon untouched.
        if (serviceHoursIcon != null && inServiceHours != null) {
            serviceHoursIcon.setVisibility(!inServiceHours || LauncherUtility.isNewBadgeEnabled("TILE_NEW_BADGE_ONE_TO_ONE")
                    ? View.GONE : View.VISIBLE);
        }
        oneOnOneBaTile.setVisibility(View.GONE);
    }

    /**
     * Low-memory devices skip the cards but still preload the leave ad. The unit is built from the
     * last result page's action, items and source, and when it is shown it calls showCards(true).
     */
    public final void showResultPageActionCards() {
        if (LowMemoryRestriction.isBcPageRestricted()) {
            preloadLeaveAd();
            return;
        }
        LauncherActivity activity = (LauncherActivity) getActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        String action = PreferenceHelper.getLastResultPageAction();
        ArrayList<String> items = new ArrayList<>(PreferenceHelper.getLastResultPageItems());
        String source = PreferenceHelper.getLastResultPageSource();
        resultPageUnit = new ResultPageBCActionUnit(action, items, source, activity.getBusyIndicatorManager());
        resultPageUnit.setOnShownListener(new Runnable() {
            @Override
            public void run() {
                showCards(true);
            }
        });
        resultPageUnit.show(activity, findViewInLayouts(R.id.launcher_cards_area), visibilityChecker, false);
    }

    /**
     * Builds the FeedEvent once per showing, guarded by showLogged.
     */
    public final void logFeedShow() {
        if (!showLogged) {
            showLogged = true;
            new FeedEvent("show", "launcher", null, false, 0L);
        }
    }

    /**
     * The returned subscription is registered on the activity by initActivitySubscriptions.
     */
    public final io.reactivex.disposables.Disposable subscribeFirstActivityEvent(Observable<Activity> events) {
        return events.take(1L).observeOn(MoreSchedulers.background()).subscribe(launcherInitTask, eu.RxHandlers.ignore());
    }

    public final io.reactivex.disposables.Disposable subscribeActivityEvents(Observable<Activity> events) {
        return events.observeOn(MoreSchedulers.background()).subscribe(skuInitTask, eu.RxHandlers.ignore());
    }

    /**
     * Undoes registerListeners. It is called from onDestroyView.
     */
    public final void unregisterListeners() {
        BadgeManager badgeManager = BadgeManager.getInstance();
        if (badgeManager != null) {
            badgeManager.removeListener(this);
        }
        AccountManager.removeAccountListener(accountListener);
    }

    /**
     * Skipped in quick-launch mode. The enabled flag from the server is stored per user under
     * CUSTOM_KEY_LAUNCHER_BRAND_CACHE, and the tile is set to GONE both before and after the
     * query.
     */
    public final void queryBrandWall() {
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            return;
        }
        brandWallTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherBrandWallBtn);
        brandWallTile.setVisibility(View.GONE);
        BrandWallInfo.query().done(new PromisedTask.Callback<BrandWallInfo>() {
            @Override
            public void onDone(BrandWallInfo info) {
                boolean enabled = LauncherUtility.isBrandWallEnabled(info);
                String key = AccountManager.getUserKey("CUSTOM_KEY_LAUNCHER_BRAND_CACHE");
                KeyValueStore.getInstance().putBoolean(key, enabled);
                brandWallTile.setVisibility(View.GONE);
            }

            @Override
            public void onError(PromisedTask.TaskError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Resets the feed show flag and logs it again right away if the list is already scrolled into
     * the feed. With waitForActivity, onLauncherReady runs after the activity's next event;
     * otherwise it runs at once.
     */
    public final void onLauncherShown(boolean waitForActivity) {
        showLogged = false;
        if (trendingList != null && trendingList.getFirstVisiblePosition() > 0) {
            logFeedShow();
        }
        SourceTracker.setSource("launcher");
        adHelper.onShow();
        if (waitForActivity) {
            FragmentActivity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                ActivityProvider provider = (ActivityProvider) activity;
                ((DisposableHost) activity).addDisposable(provider.activityEvents().take(1L).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        onLauncherReady();
                    }
                }, eu.RxHandlers.ignore()));
            }
        } else {
            onLauncherReady();
        }
    }

    /**
     * Sends a banner show event only on the change from not shown to visible. If the banner was
     * visible before, nothing is sent. Scrolling it off screen stores false, so the next return
     * counts again.
     */
    public final void updateBannerImpression() {
        mainAreaChecker.update();
        boolean visible = mainAreaChecker.getVisibleViews().contains(bannerViewPager);
        boolean wasShown = YMKLauncherBannerEvent.isShown();
        YMKLauncherBannerEvent.setShown(visible);
        if (visible && !wasShown) {
            LauncherBannerRefresher presenter = bannerPresenter;
            if (presenter != null) {
                presenter.sendShowEvent();
            }
        }
    }

    /**
     * The user id is read before the async chain, so the result is applied for the account that
     * was current when the check started.
     */
    public final void checkOneOnOneTile() {
        Long userId = AccountManager.getUserId();
        DisposableHost host = (DisposableHost) getActivity();
        if (host == null) {
            return;
        }
        // The availability Boolean goes to onOneOnOneAvailability, and any Throwable goes to
        // onOneOnOneCheckFailed.
        host.addDisposable(DoNetworkManager.fetchManager().toSingle().flatMap(manager -> checkOneOnOneAvailability(manager))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(available -> onOneOnOneAvailability(userId, available), e -> onOneOnOneCheckFailed(e)));
    }

    /**
     * Does nothing unless the host is a LauncherActivity. The call is wrapped in a perf trace
     * section.
     */
    public final void preloadLeaveAd() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LauncherActivity) {
            PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "preloadLeaveAd");
            ((LauncherActivity) activity).preloadLeaveAd();
            trace.close();
        }
    }

    /**
     * Always clears the MoreItem badge. The extras icon becomes INVISIBLE rather than GONE, so it
     * keeps its layout space.
     */
    public final void updateNewBadges() {
        BadgeManager badgeManager = BadgeManager.getInstance();
        if (badgeManager != null) {
            NewBadgeState state = badgeManager.getState();
            state.clearBadge(NewBadgeState.BadgeItemType.MoreItem);
            View extraIcon = findViewInLayouts(R.id.launcherExtraNewIcon);
            if (extraIcon != null) {
                if (state.hasBadge(NewBadgeState.BadgeItemType.ExtrasItem)) {
                    extraIcon.setVisibility(View.VISIBLE);
                } else {
                    extraIcon.setVisibility(View.INVISIBLE);
                }
            }
            View noticeIcon = findViewInLayouts(R.id.launcherNoticeNewIcon);
            if (noticeIcon != null) {
                noticeIcon.setVisibility(!state.hasBadge(NewBadgeState.BadgeItemType.LauncherSettingItem)
                        ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * The shouldShowPromoteSubscribe check runs inside a Callable, so it is evaluated only when
     * the returned single is subscribed.
     */
    public final io.reactivex.Single<Boolean> checkPromoteSubscribeAvailable() {
        return io.reactivex.Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BannerUtils.shouldShowPromoteSubscribe();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Each boolean picks a card to report. Card show events are one-shot flags in the static
     * classes below, so reset=true lets a card report again, while scroll callbacks pass false so
     * that repeated scroll frames do not resend.
     */
    public final void sendCardShowEvents(boolean reset, boolean resultPage, boolean horoscope, boolean liveSchedule,
                                         boolean editorPicks) {
        if (editorPicks) {
            View view = editorPicksView;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                if (reset) {
                    EditorPicksShowEvent.reset();
                }
                EditorPicksShowEvent.send(visibilityChecker.isVisible(editorPicksView));
            }
        }
        if (horoscope) {
            View view = dailyHoroView;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                if (reset) {
                    HoroscopeShowEvent.reset();
                }
                boolean visible = visibilityChecker.isVisible(dailyHoroView);
                HoroscopeShowEvent.send(visible, visible && visibilityChecker.isBottomVisible(dailyHoroView));
            }
        }
        if (liveSchedule) {
            LiveScheduleCard card = liveScheduleCard;
            if (card != null && card.isShown()) {
                if (reset) {
                    LiveScheduleShowEvent.reset();
                }
                LiveScheduleShowEvent.send(visibilityChecker.isVisible(liveScheduleCard.getView()));
            }
        }
        if (resultPage) {
            ResultPageBCActionUnit unit = resultPageUnit;
            if (unit != null) {
                if (reset) {
                    unit.resetEvent();
                }
                resultPageUnit.sendShowEvent(visibilityChecker);
            }
        }
    }

    /**
     * A missing bannerTileImage (layout without the tile) does nothing. An empty controller hides
     * the tile and waits for the download listener. Otherwise the content is set, the pending
     * rotation is cancelled, and a new one is scheduled only when there is more than one banner.
     */
    public final void showTileBanner() {
        if (bannerTileImage == null) {
            return;
        }
        TileBannerController controller = dfpBannerController;
        int index = controller != null ? controller.getIndex() : 0;
        BannerUtils.BannerAdUnitType type = BannerUtils.BannerAdUnitType.DEDEFP;
        dfpBannerController = new TileBannerController(type, index);
        TileBannerItem item = dfpBannerController.next();
        if (item == null) {
            Log.d("TileBanner", "No Data, Add Callback and wait");
            dfpTile.setVisibility(View.GONE);
            dfpBannerController.setOnDownloadedListener(() -> onTileBannerDownloaded());
        } else {
            Log.d("TileBanner", "Get banner: " + item.imageUrl);
            setupTileBannerContent(item);
            Globals.removeCallbacks(dfpRefreshTask);
            if (dfpBannerController.getCount() > 1) {
                scheduleRefresh(dfpRefreshTask, BannerUtils.getRotationInterval(type.getId(), dfpBannerData.sequence - 1));
            }
        }
    }

    /**
     * Rotates only while the tile is visible. Elapsed time and interval are both whole seconds:
     * with a 5000 ms interval, 4999 ms elapsed gives 4 < 5 and no rotation. Nothing is rescheduled
     * here, and sendTileBannerShowEvents calls this again when scrolling stops.
     */
    @MainThread
    public final void refreshTileBannerIfExpired() {
        if (dfpBannerData == null) {
            return;
        }
        if (tileVisibilityChecker.isVisible(dfpTile) && (int) ((System.currentTimeMillis() - tileBannerStartTime) / 1000L)
                >= BannerUtils.getRotationInterval(BannerUtils.BannerAdUnitType.DEDEFP.getId(), dfpBannerData.sequence - 1) / 1000L) {
            showTileBanner();
        }
    }

    /**
     * Resets per-tile launcher events before sending the show event. The login status is logged
     * separately to AnalyticsTracker as "true" or "false".
     */
    public void sendLauncherShowEvent(boolean backFromOtherPage) {
        YMKLauncherEvent.reset();
        YMKLauncherEvent.resumed = backFromOtherPage;
        YMKLauncherEvent.EventBuilder builder = new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.LAUNCHER,
                YMKLauncherEvent.Operation.SHOW);
        if (returnedToLauncher) {
            builder.withCreate();
            returnedToLauncher = false;
        }
        builder.send();
        Bundle bundle = new Bundle();
        bundle.putString("BC_login_status", AccountManager.getUserInfo() == null ? "false" : "true");
        AnalyticsTracker.getInstance().logEvent("status", bundle);
    }

    /**
     * Marks the unit as not shown when the tile scrolls away, so its next appearance can send SHOW
     * again. sendPromoteTileEvent also drops a repeat of the same banner sequence.
     */
    public final void updateTileBannerByImpression(View view, String unitId, TileBannerItem item) {
        boolean visible = tileVisibilityChecker.isVisible(view);
        boolean wasShown = YMKLauncherPromoteTileEvent.getBoolFlag(unitId);
        YMKLauncherPromoteTileEvent.setBoolFlag(unitId, visible);
        if (visible && !wasShown) {
            sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, unitId, item);
            if (item != null) {
                Log.d("LauncherTileBanner", item.name + " send show event in in updateTileBannerByImpression");
            }
        }
    }

    /**
     * Same expiry check as the DFP tile, using oneOnOneStartTime. It passes null so the in-hours
     * icon keeps its current state.
     */
    @MainThread
    public final void refreshOneOnOneTileIfExpired() {
        if (tileVisibilityChecker.isVisible(oneOnOneTile) && oneOnOneBaData != null
                && (int) ((System.currentTimeMillis() - oneOnOneStartTime) / 1000L)
                >= BannerUtils.getRotationInterval(BannerUtils.BannerAdUnitType.ONE_ON_ONE.getId(), oneOnOneBaData.sequence - 1) / 1000L) {
            showVideoConsultationUserTile(null);
        }
    }

    /**
     * The leave event lists the tiles visible at that moment. launcherShown is cleared afterwards.
     */
    public final void sendLauncherLeaveEvent() {
        adHelper.onLeave();
        new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.NONE, YMKLauncherEvent.Operation.NONE)
                .withViews(tileVisibilityChecker.getVisibleViews()).withScrollDown().send();
        YMKLauncherEvent.directLaunchEnabled = false;
    }

    /** Builds the fragment's banner presenter again: its banners' pictures came down (BannerSuccessTask). */
    public static void refreshBannerPresenter(LauncherFragment fragment) {
        fragment.createBannerPresenter();
    }

    /**
     * Passes topBannerCallback so the new presenter can ask for a reload with a specific URL.
     */
    public final void createBannerPresenter() {
        bannerPresenter = LauncherBannerHelper.createRefresher(getActivity(), this, bannerViewPager, liveOverlayPager,
                bannerIndicator, topBannerAdListener, topBannerRequested, topBannerCallback, null);
    }

    /**
     * True only when editor picks, horoscope, live schedule and the result-page unit are all
     * hidden or missing.
     */
    public final boolean noCardsVisible() {
        View picksView = editorPicksView;
        if (picksView != null && picksView.getVisibility() == View.VISIBLE) {
            return false;
        }
        View horoView = dailyHoroView;
        if (horoView != null && horoView.getVisibility() == View.VISIBLE) {
            return false;
        }
        LiveScheduleCard card = liveScheduleCard;
        if (card != null && card.isShown()) {
            return false;
        }
        ResultPageBCActionUnit unit = resultPageUnit;
        return unit == null || !unit.isShown();
    }

    /**
     * Runs only when the launcher is visible and a presenter exists. The banner ad loads only if
     * the controller and the launcher utility both enable it, but the launcher banner reload is
     * requested in either case.
     */
    public final void prepareTopBannerAd() {
        LauncherActivity activity = (LauncherActivity) getActivity();
        if (activity != null && activity.isLauncherVisible() && bannerPresenter != null) {
            AdController.initialize();
            topBannerAdEnabled = AdController.isLauncherBannerEnabled() && LauncherUtility.isTopBannerAdEnabled();
            if (topBannerAdEnabled) {
                AdLog.d("preloadTopBannerAd");
                loadBannerAdIfEnabled();
            }
            reloadLauncherBannerAd();
        }
    }

    /**
     * Registers both activity-event subscriptions and queries cloud settings only if the activity
     * is alive. The dialog and theme colors are always set.
     */
    public final void initActivitySubscriptions() {
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            ActivityProvider provider = (ActivityProvider) activity;
            DisposableHost host = (DisposableHost) activity;
            Observable<Activity> events = provider.activityEvents();
            host.addDisposable(subscribeFirstActivityEvent(events));
            host.addDisposable(subscribeActivityEvents(events));
            CloudSettingUtils.INSTANCE.query();
        }
        AdLog.setDialogColor(DimenUtils.getColor(R.color.alert_dialog_background_color_pink));
        BcThemeHelper.setBackgroundColor(-1);
        BcThemeHelper.setAccentColor(ToastLogger.getAccentColor());
    }

    public void refreshPremiumState() {
        hideNativeAdIfNotPremium();
        refreshFeedIfNotPremium();
    }

    /**
     * Recomputes topBannerRequested first and does nothing if no banner was requested. Otherwise
     * it clears the click flag, stops the presenter, clears all banners and builds a new
     * presenter.
     */
    public final void reloadTopBanner() {
        updateTopBannerRequest();
        if (!topBannerRequested) {
            return;
        }
        bannerAdClicked = false;
        LauncherBannerRefresher presenter = bannerPresenter;
        if (presenter != null) {
            presenter.stop();
        }
        LauncherBannerHelper.clearAll();
        createBannerPresenter();
    }

    /**
     * Runs in this order: promote interstitial check, churn check, tile visibility update, banner
     * impression. One-on-one refresh and a forced cloud-settings query follow only on supported
     * devices.
     */
    public final void onLauncherReady() {
        checkPromoteSubscribe();
        checkChurnRecovery();
        refreshTileVisibility();
        updateBannerImpression();
        if (DeviceSupport.isSupported()) {
            refreshOneOnOneTile();
            CloudSettingUtils.newRequest().setForce(true).query();
        }
    }

    /**
     * Unlike openSkinCare, this does not finish the launcher after starting the aging screen.
     */
    public final void openAging() {
        if (ActivityUtils.forFragment(this).isValid()) {
            new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.AGING, YMKLauncherEvent.Operation.CLICK).send();
            ActivityStarter.startAgingActivity(getActivity());
        }
    }

    /**
     * Skipped when the intent carries FLAG_PREVENT_GO_PROMOTION or consultation mode is off. A
     * state-selection dialog comes first when that feature is enabled and a state is still needed.
     */
    public final void startConsultationModeIfNeeded() {
        if (getActivity() != null && !getActivity().getIntent().getBooleanExtra("FLAG_PREVENT_GO_PROMOTION", false)
                && ConsultationModeUnit.getInstance().isConsultationMode()) {
            if (ConsultationModeUnit.isBipaEnabled() && ConsultationModeUnit.getInstance().needsStateSelection()) {
                showDialogFragment(new BipaStateListDialogFragment(() -> startConsultationMode()), "BipaStateListDialogFragment");
            } else {
                startConsultationMode();
            }
        }
    }

    /**
     * Starts skin care only while the fragment is valid, then finishes the launcher.
     */
    public final void openSkinCare() {
        if (ActivityUtils.forFragment(this).isValid()) {
            new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.SKINCARE, YMKLauncherEvent.Operation.CLICK).send();
            ActivityStarter.startSkinCareActivity(getActivity());
            finishActivity();
        }
    }

    /**
     * Needs the controller created in onCreateView. The same listener is passed to init and also
     * added as a listener.
     */
    public final void initBannerAd() {
        if (adController != null) {
            Log.d("LauncherFragment", "init banner ad");
            adController.init(getActivity(), topBannerAdListener, AdUnits.launcherBanner(), true);
            adController.addListener(topBannerAdListener);
        }
    }

    /**
     * Searches the fragment's root view, then the main, camera and cards header layouts, and
     * returns the first match. The result is null if the id is in none of them. The unchecked cast
     * means a wrong target type fails with ClassCastException at the caller's assignment.
     * requireView throws before onCreateView has returned a view.
     */
    public final <V extends View> V findViewInLayouts(@IdRes int id) {
        View view = requireView().findViewById(id);
        if (view == null) {
            View layout = mainLayoutView;
            if (layout != null) {
                view = layout.findViewById(id);
            }
        }
        if (view == null) {
            View layout = cameraLayoutView;
            if (layout != null) {
                view = layout.findViewById(id);
            }
        }
        if (view == null) {
            View layout = cardsLayout;
            if (layout != null) {
                view = layout.findViewById(id);
            }
        }
        return (V) view;
    }

    /**
     * Skips controller setup when the launcher banner ad unit is disabled.
     */
    public final void loadBannerAdIfEnabled() {
        if (!AdController.isAdUnitEnabled("ymk_android_launcher_banner_ad4")) {
            return;
        }
        initBannerAd();
    }

    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Cards start pushed down by launcher_bottom_space, and showCards animates them back to 0. The
     * card order is requested last.
     */
    public final void initCards() {
        editorPicksView = findViewInLayouts(R.id.editor_picks_fragment);
        dailyHoroView = findViewInLayouts(R.id.daily_horo_fragment);
        horoscopeNoNetworkView = findViewInLayouts(R.id.launcher_horoscope_no_network);
        bottomSpace = Globals.getInstance().getResources().getDimension(R.dimen.launcher_bottom_space);
        cardsLayout.setTranslationY(bottomSpace);
        loadCardOrder();
    }

    /**
     * Returns null once the fragment is detached. Callers then skip receiver registration.
     */
    public final Context getAppContext() {
        Context context = getContext();
        return context != null ? context.getApplicationContext() : null;
    }

    /**
     * Does nothing offline. A cancelled free trial adds its own purchase id and takes priority
     * over a cancelled subscription, and with neither the pending flag is cleared and the method
     * returns. The one-month and cancelled-subscriber ids are always added.
     */
    @SuppressLint("CheckResult")
    public final void checkChurnRecovery() {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        ArrayList<String> purchaseIds = new ArrayList<>();
        YMKChurnRecoveryEvent.UserType userType;
        if (IapPreferences.isFreeTrialCancelled()) {
            purchaseIds.add(IapPreferences.getFreeTrialPurchaseId());
            userType = YMKChurnRecoveryEvent.UserType.cancel_free_trial;
        } else {
            if (!IapPreferences.isSubscriptionCancelled()) {
                churnRecoveryPending = false;
                return;
            }
            userType = YMKChurnRecoveryEvent.UserType.cancel_subscribe;
        }
        Map<String, String> purchaseIdMap = IAPUtils.purchaseIdMap;
        purchaseIds.add(purchaseIdMap.get(IAPUtils.purchaseIdType.ONE_MONTH.pidName));
        IAPUtils.purchaseIdType type = IAPUtils.purchaseIdType.CANCELLED_SUBSCRIBER;
        String cancelledPurchaseId = purchaseIdMap.get(type.pidName);
        purchaseIds.add(purchaseIdMap.get(type.pidName));
        if (!purchaseIds.isEmpty()) {
            // A pending promotion shows the dialog at once from local data with the
            // cancelled-subscriber id. The server query below then updates it through
            // churnListener.
            if (churnRecoveryPending) {
                SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
                data.userStatus = userType;
                data.purchaseId = cancelledPurchaseId;
                showChurnRecoveryDialog(data, false);
            }
            if (!churnDialogDismissed) {
                IAPUtils.setChurnRecoveryListener(churnListener);
                IAPUtils.queryChurnRecovery(purchaseIds, userType);
            }
        }
    }

    /**
     * Sends the click events first. A banner URI opens directly. Otherwise an outdated app gets
     * the upgrade dialog, and an up-to-date one lists brands for the account with arguments 0 and
     * 2 before onBrandListLoaded decides where to go.
     */
    public final void onOneOnOneClick(@Nullable Uri uri) {
        new YMKLauncherEvent.EventBuilder(YMKLauncherEvent.TileType.ONE_TO_ONE, YMKLauncherEvent.Operation.CLICK).send();
        sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.CLICK, BannerUtils.BannerAdUnitType.ONE_ON_ONE.getId(),
                oneOnOneBaData);
        YMKOneToOneConsultationEvent.setSource(YMKOneToOneConsultationEvent.Source.LAUNCHER_TILE.getName(), null);
        if (uri != null) {
            openBannerUri(uri);
        } else if (VideoConsultationUtility.needsAppUpgrade(minimumAppVersion)) {
            VideoConsultationUtility.showUpgradeDialog(getActivity(), (dialog, which) -> onOneOnOneUpgradeDialogClick(dialog, which));
        } else {
            Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                ((DisposableHost) activity)
                        .addDisposable(DoNetworkBrand.listBrands(AccountManager.getAccountId(), 0L, 2).toSingle().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(result -> onBrandListLoaded(activity, result), e -> onBrandListFailed(activity, e)));
            }
        }
    }

    /**
     * Applies the card order on the scheduler given to observeOn. A null list or a missing cards layout is
     * ignored by applyCardOrder.
     */
    public final void loadCardOrder() {
        new Factory.CardOrderRequest().query().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<String>>() {
            @Override
            public void accept(List<String> cardIds) throws Exception {
                applyCardOrder(cardIds);
            }
        }, eu.RxHandlers.ignore());
    }

    /**
     * The launcher finishes only if the action URL started successfully. Failures are logged,
     * reported and shown in an error dialog.
     */
    public final void startConsultationMode() {
        try {
            ActionUrlHelper.startActivityByActionUrl(ConsultationModeUnit.getInstance().getStartActionUrl(), getActivity(),
                    new Intent(), false);
            requireActivity().finish();
        } catch (Throwable e) {
            Log.w("LauncherFragment", "ActionUrlHelper.startActivityByActionUrl failed", e);
            CrashReporter.log("LauncherFragment", "ActionUrlHelper.startActivityByActionUrl failed", e);
            ActionUrlHelper.handleError(getActivity(), e, null);
        }
    }

    /**
     * The feed and pull-to-refresh start disabled in onActivityCreated. They are turned on only
     * when the server order includes card_trending and neither low memory nor quick launch
     * restricts them.
     */
    public final void enableTrendingFeed(Collection<String> cardIds) {
        if (cardIds.contains("card_trending") && feedAdapter != null && !LowMemoryRestriction.isTrendingRestricted()
                && !QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            feedAdapter.setLoadEnabled(true);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Links that need a model go through ensureModelReady with a busy indicator. The ready path
     * opens the deep link and closes the indicator, and the fallback offers a download dialog with
     * the same open action. Other URIs open directly.
     */
    public final void openBannerUri(Uri uri) {
        if (SmashboxAIHelper.isSmashboxLink(uri.toString()) && ActivityUtils.isAlive(getActivity())) {
            BusyIndicator busyIndicator = ((LauncherActivity) requireActivity()).getBusyIndicatorManager().show();
            Runnable openAction = () -> openBannerDeepLink(uri, busyIndicator);
            SmashboxAIHelper.ensureModelReady(openAction, new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isAlive(LauncherFragment.this.getActivity())) {
                        SmashboxAIHelper.showDownloadDialog(LauncherFragment.this.getActivity(), openAction, this);
                    }
                    busyIndicator.close();
                }
            });
        } else {
            Intents.openDeepLink(getActivity(), uri, "deeplink", "launcher_banner");
        }
    }

    /**
     * Removing and re-adding a view moves it to the end, so the listed cards end up after all
     * unlisted ones in list order. For example ["card_horoscope", "card_editor_picks"] leaves
     * horoscope then editor picks at the bottom. Unknown ids and missing views are skipped.
     */
    public final void reorderCards(Iterable<String> cardIds) {
        for (String cardId : cardIds) {
            Integer id = cardIdMap.get(cardId);
            if (id == null) {
                continue;
            }
            View view = cardsLayout.findViewById(id);
            if (view == null) {
                continue;
            }
            cardsLayout.removeView(view);
            cardsLayout.addView(view);
        }
    }

    /**
     * A churn promotion request zeroes both stored shown times and marks the dialog pending,
     * unless it is already open. The extra is always removed, so the same intent does not trigger
     * twice.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("promote_churn", false) && !isChurnDialogShowing()) {
                churnRecoveryPending = true;
                IapPreferences.setCancelFreeTrialShownTime(0L);
                IapPreferences.setCancelSubscribeShownTime(0L);
            }
            intent.removeExtra("promote_churn");
        }
    }

    /**
     * Runs once per resume or selection because of bannerRefreshPending. The controller is reset
     * before checkOneOnOneTile, so rotation starts over.
     */
    public final void refreshOneOnOneTile() {
        if (bannerRefreshPending) {
            bannerRefreshPending = false;
            TileBannerController controller = oneOnOneBannerController;
            if (controller != null) {
                controller.reset();
            }
            checkOneOnOneTile();
        }
    }

    /**
     * The live schedule card is enabled or disabled to match the list. Mapped cards missing from
     * the list are set to GONE; nothing here makes a card visible again.
     */
    public final void hideDisabledCards(Collection<String> cardIds) {
        LiveScheduleCard card = liveScheduleCard;
        if (card != null) {
            card.setEnabled(new HashSet<>(cardIds).contains("card_live_schedule"));
        }
        for (Map.Entry<String, Integer> entry : cardIdMap.entrySet()) {
            if (!cardIds.contains(entry.getKey())) {
                cardsLayout.findViewById(entry.getValue()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hidden entirely in quick-launch mode. Otherwise, once per resume or selection, the index
     * goes back to 0, so the first banner is shown again.
     */
    public final void refreshTileBanner() {
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            dfpTile.setVisibility(View.GONE);
            return;
        }
        if (tileBannerPending) {
            tileBannerPending = false;
            TileBannerController controller = dfpBannerController;
            if (controller != null) {
                controller.setIndex(0);
            }
            showTileBanner();
        }
    }

    /**
     * Hides both the user tile and the adviser tile.
     */
    public final void hideOneOnOneTiles() {
        oneOnOneBaTile.setVisibility(View.GONE);
        oneOnOneTile.setVisibility(View.GONE);
    }

    /**
     * Null tiles are skipped. skinCareTile and agingTile are never assigned in quick-launch mode,
     * so nulls are expected. Pressed state is cleared so no tile stays dimmed.
     */
    public final void setPressListeners(ObservableRelativeLayout... tiles) {
        for (ObservableRelativeLayout tile : tiles) {
            if (tile != null) {
                tile.setOnPressStateChangeListener(pressStateListener);
                tile.setPressed(false);
            }
        }
    }

    /**
     * A new LiveShowCardScroller is built on every selection with the current adRefreshCount. On
     * the first selection the ad is prepared by onResume only; later selections prepare it here.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (getActivity() != null && liveShowAdCard != null) {
            liveShowController = new LiveShowCardScroller(getActivity(), liveShowAdCard, adRefreshCount, trendingList,
                    new LiveShowCardScroller.Callback() {
                @Override
                public void onCardShown() {
                    if (dailyHoroscopeFragment != null) {
                        dailyHoroscopeFragment.setFirstExpansion(false);
                    }
                    liveShowShown = true;
                }
            });
        }
        if (!firstSelection) {
            prepareTopBannerAd();
        }
        RefreshManager.followRefresher.addListener(followRefreshListener);
        if (!cardsLoaded) {
            addCardsHeader();
        }
        // On the first selection, onLauncherReady waits for the activity's next event.
        onLauncherShown(firstSelection);
        LiveScheduleCard card = liveScheduleCard;
        if (card != null) {
            card.setActive(true);
        }
        LiveBrandScheduleCards brandCards = liveBrandScheduleCards;
        if (brandCards != null) {
            brandCards.setActive(true);
        }
        initPromoteTiles();
        queryBrandWall();
        refreshTileBanner();
    }

    /**
     * Slot 1 is set up only outside the China store and when promote tiles are enabled. Slot 2 is
     * always set up. Both run once until tilesInitialized is cleared.
     */
    public final void initPromoteTiles() {
        if (!tilesInitialized) {
            if (!StoreProvider.CURRENT.isChina() && PromoteUtils.isPromoteTileEnabled()) {
                LauncherUtility.setupTileBanner(getActivity(), promoteTile1, promoteTile1Listener, LauncherUtility.PRIMARY_TILE);
            }
            LauncherUtility.setupTileBanner(getActivity(), promoteTile2, promoteTile2Listener, LauncherUtility.SECONDARY_TILE);
            tilesInitialized = true;
        }
    }

    /**
     * Whether the list was past its headers is checked before scrolling. In that case the feed is
     * reloaded 300 ms later. A smooth scroll is followed by a hard setSelection(0) after 300 ms so
     * the list ends exactly at the top.
     */
    public void scrollToTop(boolean smooth) {
        boolean loadAfterScroll = feedAdapter != null && trendingList.getFirstVisiblePosition() > trendingList.getHeaderViewsCount();
        if (smooth) {
            trendingList.smoothScrollToPosition(0, 0);
            trendingList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trendingList.setSelection(0);
                }
            }, 300L);
        } else {
            trendingList.setSelection(0);
            trendingList.smoothScrollBy(0, 0);
        }
        if (loadAfterScroll) {
            trendingList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (feedAdapter != null) {
                        LauncherFragment.this.setRefreshing(true);
                        feedAdapter.load();
                    }
                }
            }, 300L);
        }
        updateBannerImpression();
        // Tile show events are skipped in quick-launch mode, where the tile banners are hidden.
        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            Log.d("LauncherTileBanner", "send show event from scrollToTop");
            sendTileBannerShowEvents();
        }
    }

    /**
     * Quick-launch mode hides the aging tile and attaches no click listener.
     */
    public final void initAgingTile() {
        agingTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherAgingTile);
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            agingTile.setVisibility(View.GONE);
        } else {
            agingTile.setVisibility(View.VISIBLE);
            agingTile.setOnClickListener(agingClickListener);
        }
    }

    /**
     * Updates impressions for both tile banners. Both expiry checks are then posted, so rotation
     * continues once the tiles are visible again.
     */
    public final void sendTileBannerShowEvents() {
        updateTileBannerByImpression(dfpTile, BannerUtils.BannerAdUnitType.DEDEFP.getId(), dfpBannerData);
        updateTileBannerByImpression(oneOnOneTile, BannerUtils.BannerAdUnitType.ONE_ON_ONE.getId(), oneOnOneBaData);
        Globals.runOnUiThread(dfpRefreshTask);
        Globals.runOnUiThread(oneOnOneRefreshTask);
    }

    /**
     * Undoes what selection set up: the follow listener, active live cards, the banner presenter,
     * pending tile rotations and layout listeners, the ad controller and the live-show scroller.
     * The pending flags are reset so the next selection reloads both tile banners.
     */
    @Override
    public void onPageDeselected() {
        super.onPageDeselected();
        RefreshManager.followRefresher.removeListener(followRefreshListener);
        LiveScheduleCard card = liveScheduleCard;
        if (card != null) {
            card.setActive(false);
        }
        LiveBrandScheduleCards brandCards = liveBrandScheduleCards;
        if (brandCards != null) {
            brandCards.setActive(false);
        }
        LauncherBannerRefresher presenter = bannerPresenter;
        if (presenter != null) {
            LauncherBannerHelper.release(presenter);
            bannerPresenter.stop();
        }
        tilesInitialized = false;
        logPostViews();
        tileBannerPending = true;
        Globals.removeCallbacks(dfpRefreshTask);
        bannerRefreshPending = true;
        Globals.removeCallbacks(oneOnOneRefreshTask);
        View.OnLayoutChangeListener dfpListener = dfpLayoutListener;
        if (dfpListener != null) {
            dfpTile.removeOnLayoutChangeListener(dfpListener);
            dfpLayoutListener = null;
        }
        View.OnLayoutChangeListener oneOnOneListener = oneOnOneLayoutListener;
        if (oneOnOneListener != null) {
            oneOnOneTile.removeOnLayoutChangeListener(oneOnOneListener);
            oneOnOneLayoutListener = null;
        }
        AdController controller = adController;
        if (controller != null) {
            controller.destroy(getActivity());
            adController.release();
        }
        LiveShowCardScroller scroller = liveShowController;
        if (scroller != null) {
            scroller.destroy();
        }
    }

    /**
     * The app index URI is built from the package name and the launcher host string, with
     * appindexing as the source. onStart starts the action and onStop ends it.
     */
    public final void initAppIndexing() {
        appIndexClient = AppIndexClient.getInstance();
        appIndexAction = appIndexClient.newAction(Uri.parse("android-app://" + AppEnv.getContext().getPackageName() + "/ymk/"
                        + getResources().getString(R.string.host_launcher)
                        + "/?Type=&SourceType=appindexing&SourceId=launcher"),
                getResources().getString(R.string.appindex_title_launcher),
                "Virtual Face Makeover - Makeover Studio");
    }

    /**
     * Builds one FeedEvent for each viewed post key and value the adapter has recorded.
     */
    public void logPostViews() {
        if (feedAdapter != null) {
            for (int i = 0; i < feedAdapter.viewedPosts.size(); i++) {
                new FeedEvent("launcher", String.valueOf(feedAdapter.viewedPosts.keyAt(i)), feedAdapter.viewedPosts.valueAt(i));
            }
        }
    }

    /**
     * Skipped under low memory, with a dead activity or before the cards layout exists. The first
     * call creates the editor-picks and horoscope fragments and puts them in their containers;
     * later calls only refresh them.
     */
    public final void initCardFragments() {
        Activity activity = getActivity();
        if (!LowMemoryRestriction.isCardsRestricted() && ActivityUtils.isAlive(activity) && cardsLayout != null) {
            EditorPicksFragment picksFragment = editorPicksFragment;
            if (picksFragment == null) {
                editorPicksFragment = new EditorPicksFragment();
                editorPicksFragment.setOnPostClickListener(new EditorPicksFragment.OnPostClickListener() {
                    @Override
                    public void onPostClick(@NotNull String postId) {
                        new YMKEditorPicksEvent(YMKEditorPicksEvent.Operation.CLICK_POST, postId).send();
                    }
                });
                editorPicksFragment.setOnVisibilityChangedListener(new EditorPicksFragment.OnVisibilityChangedListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        editorPicksView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                });
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.editor_picks_fragment, editorPicksFragment);
                    transaction.commit();
                }
            } else {
                picksFragment.refresh();
            }
            DailyHoroscopeFragment horoscopeFragment = dailyHoroscopeFragment;
            if (horoscopeFragment == null) {
                dailyHoroscopeFragment = new DailyHoroscopeFragment();
                // The first callback also shows the horoscope view and reports it. The second only
                // marks the cards loaded and shows the layout. Both end with showCards(true).
                dailyHoroscopeFragment.setLoadCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        cardsLoaded = true;
                        showCards(true);
                        if (dailyHoroView != null) {
                            dailyHoroView.setVisibility(View.VISIBLE);
                        }
                        sendCardShowEvents(true, false, true, false, false);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        cardsLoaded = true;
                        showCards(true);
                        sendCardShowEvents(true, false, false, false, false);
                    }
                });
                // Online, a retry shows the result-page cards. Offline, it marks the cards not
                // loaded and calls showCards(false), which registers the network receiver.
                dailyHoroscopeFragment.setOnRetryListener(new Runnable() {
                    @Override
                    public void run() {
                        if (YMKNetworkAPI.isNetworkAvailable()) {
                            cardsLoaded = true;
                            showResultPageActionCards();
                        } else {
                            cardsLoaded = false;
                            showCards(false);
                        }
                    }
                });
                dailyHoroscopeFragment.setOnItemClickListener(new HoroscopeAdapter.OnItemClickListener() {
                    @Override
                    public void onPostClick(Tags.RelatedPosts posts) {
                        new YMKDailyHoroscopeEvent.HoroscopeEventBuilder(YMKDailyHoroscopeEvent.Operation.CLICK_POST)
                                .card(YMKDailyHoroscopeEvent.Card.DAILY_HOROSCOPE).send();
                    }

                    @Override
                    public void onSeeMoreClick(Post post) {
                        new YMKDailyHoroscopeEvent.HoroscopeEventBuilder(YMKDailyHoroscopeEvent.Operation.SEE_MORE_HOROSCOPE).send();
                    }
                });
                dailyHoroscopeFragment.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        new YMKDailyHoroscopeEvent.HoroscopeEventBuilder(YMKDailyHoroscopeEvent.Operation.SLIP).send();
                    }
                });
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.daily_horo_fragment, dailyHoroscopeFragment);
                    transaction.commit();
                }
            } else {
                horoscopeFragment.refresh();
            }
            // The brand schedule cards are released before they are rebuilt. The live schedule
            // card is simply replaced with a new one.
            LiveBrandScheduleCards brandCards = liveBrandScheduleCards;
            if (brandCards != null) {
                brandCards.release();
            }
            liveBrandScheduleCards = new LiveBrandScheduleCards(activity,
                    (ViewGroup) cardsLayout.findViewById(R.id.live_brand_schedule_cards));
            liveScheduleCard = new LiveScheduleCard(activity,
                    cardsLayout.findViewById(R.id.live_schedule_container),
                    new LiveScheduleCard.OnLoadedListener() {
                @Override
                public void onLoaded() {
                    sendCardShowEvents(true, false, false, true, false);
                }
            });
            liveScheduleCard.setOnCardClickListener(new LiveScheduleCard.OnCardClickListener() {
                @Override
                public void onCardClick() {
                    new YMKLauncherCardEvent(YMKLauncherCardEvent.Operation.CLICK).send();
                }
            });
        }
    }

    /**
     * Each call inflates a new cards layout and adds it as a list header. The cards are
     * initialized only when the new layout is not VISIBLE and quick-launch mode is off; otherwise
     * only show events are sent.
     */
    public final void addCardsHeader() {
        if (getContext() == null) {
            return;
        }
        cardsLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.launcher_cards_layout, trendingList, false);
        trendingList.addHeaderView(cardsLayout, null, false);
        if (cardsLayout.getVisibility() != View.VISIBLE && !QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            initCardFragments();
            initCards();
        } else {
            sendCardShowEvents(true, true, true, true, true);
        }
    }

    /**
     * Looks up every view it needs through findViewInLayouts, sets up the tiles for the mode,
     * resets StatusManager session state, builds the feed adapter with loading off, and subscribes
     * to activity events.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        pendingShowEvent = true;
        getActivity();
        visibilityChecker = new CardVisibilityChecker(getContext());
        bannerViewPager = (ViewPager) findViewInLayouts(R.id.launcher_banner_viewpager);
        liveOverlayPager = (LiveViewPager) findViewInLayouts(R.id.liveOverlayPager);
        // Touches on the overlay pager are forwarded to the banner pager through
        // LiveViewPager.dispatchTouchEvent.
        liveOverlayPager.setDelegateView(bannerViewPager);
        bannerIndicator = (IndicatorView) findViewInLayouts(R.id.launcher_banner_viewpager_indicator);
        launcherLogo = findViewInLayouts(R.id.launcherLogo);
        instagramEntry = findViewInLayouts(R.id.launcherInstagramEntry);
        extraTile = findViewInLayouts(R.id.launcherExtra);
        settingButton = findViewInLayouts(R.id.launcherSettingButton);
        subscriptionButton = findViewInLayouts(R.id.launcherSubscriptionEntryButton);
        naturalMakeupTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherNaturalMakeupBtn);
        oneOnOneTile = (ObservableRelativeLayout) findViewInLayouts(R.id.one_on_one);
        oneOnOneBaTile = (ObservableRelativeLayout) findViewInLayouts(R.id.one_on_one_ba);
        oneToOneImageView = (ImageView) findViewInLayouts(R.id.one_to_one_tile_image_view);
        oneToOneBackground = (ImageView) findViewInLayouts(R.id.one_to_one_tile_background);
        oneToOneTitle = (TextView) findViewInLayouts(R.id.one_to_one_tile_title);
        dfpTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcher_dfp_parent);
        nativeAdTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcher_native_ad_tile);
        adHelper.setNativeAdContainer(nativeAdTile);
        promoteTile1 = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherPromoteTile1);
        promoteTile2 = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherPromoteTile2);
        // brandWallTile must be assigned before tileVisibilityChecker is built below, because the
        // checker receives it.
        initBrandWallTile();
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            initSkinCareCamButton();
        } else {
            initSkinCareTile();
            initAgingTile();
        }
        View instaEntry = findViewInLayouts(R.id.launcherInstagramEntry);
        if (instaEntry != null) {
            instaEntry.setOnClickListener(instagramClickListener);
        }
        makeupCamButton = findViewInLayouts(R.id.launcherMakeupCamBtn);
        makeupCamButton.setOnTouchListener(makeupCamTouchListener);
        makeupCamButton.setOnClickListener(makeupCamClickListener);
        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            adjustTileTextSize();
        }
        bannerTileImage = (ImageView) findViewInLayouts(R.id.launcher_banner_tile);
        naturalMakeupTile.setOnClickListener(naturalMakeupClickListener);
        oneOnOneBaTile.setOnClickListener(oneOnOneBaClickListener);
        promoteTile2.setOnClickListener(promoteTile2Listener);
        extraTile.setOnClickListener(lookClickListener);
        settingButton.setOnClickListener(settingClickListener);
        subscriptionButton.setOnClickListener(premiumClickListener);
        // A ListView holds only one scroll listener, so this wrapper forwards every call to both
        // inner listeners in a fixed order.
        trendingList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public final List<AbsListView.OnScrollListener> listeners = ImmutableList.of(new LauncherScrollListener(),
                    new BottomBarScrollListener());

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (AbsListView.OnScrollListener listener : listeners) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener listener : listeners) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }
        });
        tilesScrollView = (HorizontalScrollView) findViewInLayouts(R.id.launcherTilesScrollView);
        ViewGroup tilesRegion = (ViewGroup) findViewInLayouts(R.id.launcherTilesRegion);
        TileScrollTouchHandler touchHandler = new TileScrollTouchHandler(tilesScrollView, tilesRegion, false, null, true);
        tilesScrollView.setOnTouchListener(touchHandler);
        // Only the scrollable tiles are tracked. A tile that is null in the current mode is passed
        // in as null.
        tileVisibilityChecker = new TileVisibilityChecker(tilesRegion, dfpTile, brandWallTile, nativeAdTile, promoteTile1,
                promoteTile2, oneOnOneTile, oneOnOneBaTile);
        mainAreaChecker = new TileVisibilityChecker(findViewInLayouts(R.id.launcher_main_area), bannerViewPager);
        returnedToLauncher = true;
        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            // Tile-scroll settle events are not wired in quick-launch mode.
            touchHandler.setOnScrollStateChangedListener(state -> onTilesScrollStateChanged(state));
        }
        if (!StoreProvider.CURRENT.isChina()) {
            ReviewHelper.register(getActivity());
        }
        registerListeners();
        Log.d("LauncherFragment", "setIntentFromCamera to false");
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setIntentFromLibrary(false);
        StatusManager.getInstance().setIntentFromResultPage(false);
        StatusManager.getInstance().setSelectedLookIds(Collections.emptyList());
        StatusManager.getInstance().setBeautyMode(BeautyMode.UNDEFINED);
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, true);
        // 0 means the texture size has not been stored yet. The GL maximum is read once and then
        // kept in preferences.
        int maxTextureSize = PreferenceHelper.getInt("TEXTURE_MAX_SIZE", 0);
        if (maxTextureSize == 0) {
            maxTextureSize = GlInfo.maxTextureSize;
            PreferenceHelper.putInt("TEXTURE_MAX_SIZE", maxTextureSize);
        }
        Log.d("LauncherFragment", "GL_MAX_TEXTURE_SIZE=" + maxTextureSize);
        // Only on first launch: photo quality is set to HIGH, the first-launch flag and settings
        // are reset, and device info is logged.
        if (PreferenceHelper.isFirstLaunch()) {
            PreferenceHelper.setPhotoQuality(PhotoQuality.HIGH);
            PreferenceHelper.clearFirstLaunch();
            PreferenceHelper.resetSettings();
            DeviceUtils.logDeviceInfo();
        }
        ConsultationModeUnit.setPreviewTextView(findViewInLayouts(R.id.consultation_mode_preview_text));
        // In quick-launch mode, if handleConsultationLaunch returns false, consultation mode may
        // start, after a state dialog when that feature is on. If it returns true and the feature
        // is on, only the state dialog is shown.
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch() && !handleConsultationLaunch()) {
            if (ConsultationModeUnit.isBipaEnabled()) {
                showDialogFragment(new BipaStateListDialogFragment(() -> startConsultationModeIfNeeded()),
                        "BipaStateListDialogFragment");
            } else {
                startConsultationModeIfNeeded();
            }
        } else if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch() && ConsultationModeUnit.isBipaEnabled()) {
            showDialogFragment(new BipaStateListDialogFragment(() -> onBipaStateChosen()), "BipaStateListDialogFragment");
        }
        initAppIndexing();
        // Adapter loading and image preload follow the low-memory flags. The adapter is stored as
        // both feedAdapter and the base class's listAdapter.
        PfBasePostListAdapter adapter = FollowingPostListAdapter.create(getActivity(), trendingList,
                R.layout.bc_view_item_following_post,
                new BeautyCircleBaseFragment.ItemEventHandler(), !LowMemoryRestriction.isTrendingRestricted(),
                !LowMemoryRestriction.restrictImagePreload());
        feedAdapter = adapter;
        listAdapter = adapter;
        adapter.setSource("Launcher_Feed");
        feedAdapter.setPageName("Launcher_Feed");
        // The feed stays off until applyCardOrder sees card_trending.
        feedAdapter.setLoadEnabled(false);
        refreshLayout.setEnabled(false);
        initActivitySubscriptions();
        trace.close();
        // In debug builds or with test settings enabled, tapping the logo opens the test settings
        // screen.
        if (BuildInfo.isDebug() || TestConfigHelper.getInstance().isTestSettingEnabled()) {
            findViewInLayouts(R.id.launcherLogo)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = LauncherFragment.this.getActivity();
                    if (ActivityUtils.isAlive(activity)) {
                        Intent intent = new Intent(activity, TestSettingActivity.class);
                        LauncherFragment.this.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Three request codes are handled: one redraws the feed, the upgrade code is only logged, and
     * 100 with RESULT_OK and a captured path opens EditViewActivity. Every other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48148) {
            PfBasePostListAdapter adapter = feedAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (requestCode == AppUpgradeHelper.INSTANCE.getRequestCode()) {
            Log.d("LauncherFragment", "App upgrade result: " + resultCode);
            return;
        }
        if (requestCode != 100) {
            return;
        }
        Log.e("onActivityResult", "resultCode = " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String capturedPath = CaptureStore.getInstance().getCapturedPath();
        if (capturedPath == null) {
            Log.e("onActivityResult", "capturedPath is null");
            return;
        }
        // The captured path is cleared before the editor starts, so the same capture is used only
        // once.
        CaptureStore.getInstance().setCapturedPath(null);
        StatusManager.getInstance().setIntentFromCamera(true);
        StatusManager.getInstance().setCurrentImageId(-9L, launcherInstanceId);
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            Intent intent = new Intent(activity, EditViewActivity.class);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(capturedPath)));
            intent.setAction(Intent.ACTION_SEND);
            startActivity(intent);
        } else {
            Log.e("LauncherFragment", "activity is not available to start another activity.");
        }
    }

    /**
     * Headers are added in order: main, camera, then the optional live-show card. addCardsHeader
     * adds the cards layout later. The footer is removed when the feed is disabled.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "onCreateView");
        adLoadedEvents = adHelper.adLoadedEvents();
        View view = inflater.inflate(R.layout.fragment_launcher, container, false);
        initListView(inflater, view, null, R.layout.bc_view_pf_footer);
        headerViewsAdded = true;
        trendingList = (ListView) listView;
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            mainLayoutView = inflater.inflate(R.layout.launcher_main_layout, trendingList, false);
            cameraLayoutView = inflater.inflate(R.layout.launcher_camera_layout, trendingList, false);
        } else {
            mainLayoutView = inflater.inflate(R.layout.launcher_main_new_layout, trendingList, false);
            cameraLayoutView = inflater.inflate(R.layout.launcher_camera_new_layout, trendingList, false);
            if (!LowMemoryRestriction.isTrendingAdRestricted()) {
                liveShowAdCard = inflater.inflate(R.layout.live_show_ad_card, trendingList, false);
            }
        }
        if (isFeedDisabled()) {
            trendingList.removeFooterView(footerView);
        }
        trendingList.addHeaderView(mainLayoutView, null, false);
        trendingList.addHeaderView(cameraLayoutView, null, false);
        View card = liveShowAdCard;
        if (card != null) {
            trendingList.addHeaderView(card, null, false);
        }
        trendingList.setHeaderDividersEnabled(false);
        if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            // The height adjuster is added only outside quick-launch mode.
            addLayoutHeightAdjuster();
        }
        AccountManager.addAccountListener(accountChangeListener);
        adController = new AdController();
        needsReload = true;
        trace.close();
        // The acne animation is downloaded only when the feature is enabled and its folder does
        // not exist yet.
        File folder = new File(DownloadFolderHelper.getAcneAnimationFolder());
        if (AcneDaily.isEnabled() && !folder.exists()) {
            DisposableHost host = (DisposableHost) getActivity();
            if (host != null) {
                host.addDisposable(downloadAcneAnimation());
            }
        }
        meraAD = new Meri_Add_Wali_Class(getActivity());
        return view;
    }

    /**
     * Undoes the long-lived registrations. The banner presenter is released here only when the
     * launcher is not visible; onStop releases it in the visible case.
     */
    @Override
    public void onDestroy() {
        AccountManager.removeAccountListener(accountChangeListener);
        RefreshManager.followRefresher.removeListener(followRefreshListener);
        if (receiverRegistered) {
            receiverRegistered = false;
            NetworkMonitor.unregister(AppEnv.getContext(), networkReceiver);
        }
        cardsLoaded = false;
        AdController controller = adController;
        if (controller != null) {
            controller.destroy(getActivity());
            adController.release();
        }
        LiveShowCardScroller scroller = liveShowController;
        if (scroller != null) {
            scroller.destroy();
        }
        LauncherActivity activity = (LauncherActivity) getActivity();
        if (activity != null && !activity.isLauncherVisible()) {
            LauncherBannerRefresher presenter = bannerPresenter;
            if (presenter != null) {
                LauncherBannerHelper.release(presenter);
            }
        }
        super.onDestroy();
    }

    /**
     * Detaches the adapter and nulls feedAdapter so later callbacks skip feed work. Listeners,
     * banners, the ad helper and both visibility checkers are released.
     */
    @Override
    public void onDestroyView() {
        trendingList.setAdapter(null);
        feedAdapter = null;
        unregisterListeners();
        LauncherBannerHelper.clearAll();
        adHelper.release();
        tileVisibilityChecker.release();
        mainAreaChecker.release();
        super.onDestroyView();
    }

    /**
     * Sends the leave event only if the user could see the launcher. The
     * HAS_SET_SEEN_LAUNCHER_SETTING flag is set here, which later lets onBadgeChanged show the
     * notice badge. Tile rotation is cancelled and marked pending for the next resume.
     */
    @Override
    public void onPause() {
        RefreshManager.followRefresher.removeListener(followRefreshListener);
        if (visibleToUser) {
            sendLauncherLeaveEvent();
        }
        if (pageActive) {
            logPostViews();
        }
        PreferenceHelper.putBoolean("HAS_SET_SEEN_LAUNCHER_SETTING", true);
        tilesInitialized = false;
        Globals.getInstance().setLauncherPage("launcher");
        tileBannerPending = true;
        Globals.removeCallbacks(dfpRefreshTask);
        bannerRefreshPending = true;
        Globals.removeCallbacks(oneOnOneRefreshTask);
        View.OnLayoutChangeListener dfpListener = dfpLayoutListener;
        if (dfpListener != null) {
            dfpTile.removeOnLayoutChangeListener(dfpListener);
            dfpLayoutListener = null;
        }
        View.OnLayoutChangeListener oneOnOneListener = oneOnOneLayoutListener;
        if (oneOnOneListener != null) {
            oneOnOneTile.removeOnLayoutChangeListener(oneOnOneListener);
            oneOnOneLayoutListener = null;
        }
        super.onPause();
    }

    /**
     * Prepares the ad, restores tile press states and promote tiles, sends show events, releases
     * the navigation lock, clears the session image and refreshes the tile banners.
     */
    @Override
    public void onResume() {
        PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "onResume");
        resumeCount++;
        super.onResume();
        prepareTopBannerAd();
        LiveShowCardScroller scroller = liveShowController;
        if (scroller != null) {
            scroller.resume();
        }
        SkuStore.getInstance().refresh();
        dfpTile.setPressed(false);
        nativeAdTile.setPressed(false);
        setPressListeners(naturalMakeupTile, oneOnOneBaTile, oneOnOneTile, skinCareTile, agingTile, promoteTile1, promoteTile2,
                brandWallTile);
        initPromoteTiles();
        // Reset the camera button's pressed look left over from before leaving the page.
        long currentTimeMillis = System.currentTimeMillis();
        makeupCamButton.dispatchTouchEvent(MotionEvent.obtain(currentTimeMillis, currentTimeMillis, MotionEvent.ACTION_CANCEL,
                -1.0F, -1.0F, 0));
        // The return flag is resumeCount != 1, so only the first resume is reported as a fresh
        // show.
        if (visibleToUser || pendingShowEvent) {
            sendLauncherShowEvent(resumeCount != 1);
        }
        if (pageActive) {
            if (firstResume) {
                firstResume = false;
            } else {
                onLauncherShown(true);
                sendCardShowEvents(true, true, true, true, true);
            }
        }
        if (PackageUtils.isGooglePlay() && !StoreProvider.CURRENT.isChina() && !IAPInfo.getInstance().isSubscribed()) {}
        // The subscription button is hidden on every resume.
        subscriptionButton.setVisibility(View.GONE);
        Globals.getInstance().setLauncherPage(null);
        // The lock is released here, after the launcher comes back from whatever screen a tile
        // opened.
        setTilesClickable(true);
        buttonClicked = false;
        updateNewBadges();
        // Releases the previous session's image in ViewEngine before StatusManager's image id is
        // reset to -1.
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ViewEngine.getInstance().releaseImage(imageId);
        StatusManager.getInstance().resetImportAlbum();
        StatusManager.getInstance().setCurrentImageId(-1L, launcherInstanceId);
        StatusManager.getInstance().setSessionImage(null);
        BaseActivity.setReferrer("");
        // In live-demo auto-start mode the landscape camera opens after 2000 ms, if the activity
        // is still alive then.
        if (LiveDemoConfigHelper.getInstance().isEnabled() && LiveDemoConfigHelper.getInstance().isAutoStart()) {
            Globals.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = LauncherFragment.this.getActivity();
                    if (ActivityUtils.isAlive(activity)) {
                        Intent intent = new Intent(activity, CameraLandscapeActivity.class);
                        LauncherFragment.this.startActivity(intent);
                        finishActivity();
                    } else {
                        Log.e("LauncherFragment", "activity is not available to start another activity.");
                    }
                }
            }, 2000L);
        }
        // A feed marked for refresh by an account change reloads the card order.
        PfPagingArrayAdapter adapter = feedAdapter;
        if (adapter != null && adapter.needsRefresh) {
            loadCardOrder();
        }
        logVisibleFeedPositions();
        queryBrandWall();
        refreshTileBanner();
        trace.close();
    }

    /**
     * Marks the launcher as the current page and active. Banners are refreshed with the current
     * needsReload only if the user can see the page or a show event is pending.
     */
    @Override
    public void onStart() {
        PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "onStart");
        super.onStart();
        StatusManager.getInstance().setCurrentPage("launcher");
        StatusManager.getInstance().setLauncherActive(true);
        AppIndexClient client = appIndexClient;
        if (client != null) {
            client.connect();
            appIndexClient.start(appIndexAction);
        }
        if (visibleToUser || pendingShowEvent) {
            pendingShowEvent = false;
            refreshBanners(needsReload);
        }
        trace.close();
    }

    /**
     * Ends the app index action, pauses the banner presenter, and releases it when the launcher is
     * visible.
     */
    @Override
    public void onStop() {
        AppIndexClient client = appIndexClient;
        if (client != null) {
            client.end(appIndexAction);
            appIndexClient.disconnect();
        }
        LauncherBannerRefresher presenter = bannerPresenter;
        if (presenter != null) {
            presenter.pause();
        }
        LauncherActivity activity = (LauncherActivity) getActivity();
        if (activity != null && activity.isLauncherVisible()) {
            LauncherBannerRefresher currentPresenter = bannerPresenter;
            if (currentPresenter != null) {
                LauncherBannerHelper.release(currentPresenter);
            }
        }
        super.onStop();
    }

    /**
     * The tile starts hidden. queryBrandWall later runs the brand-wall query.
     */
    public final void initBrandWallTile() {
        brandWallTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherBrandWallBtn);
        brandWallTile.setVisibility(View.GONE);
    }

    /**
     * Returns false without changes when the ids or the cards layout are missing. Otherwise it
     * hides, reorders and enables cards in that order.
     */
    public final boolean applyCardOrder(Collection<String> cardIds) {
        if (cardIds != null && cardsLayout != null) {
            hideDisabledCards(cardIds);
            reorderCards(cardIds);
            enableTrendingFeed(cardIds);
            return true;
        }
        return false;
    }

    public final void registerListeners() {
        BadgeManager badgeManager = BadgeManager.getInstance();
        if (badgeManager != null) {
            badgeManager.addListener(this);
        }
        AccountManager.addAccountListener(accountListener);
    }

    /**
     * The camera, skin-care, aging and DFP tiles are not in this list, so they rely only on the
     * buttonClicked checks in their own listeners.
     */
    public final void setTilesClickable(boolean clickable) {
        naturalMakeupTile.setClickable(clickable);
        oneOnOneTile.setClickable(clickable);
        oneOnOneBaTile.setClickable(clickable);
        extraTile.setClickable(clickable);
        settingButton.setClickable(clickable);
        subscriptionButton.setClickable(clickable);
        promoteTile1.setClickable(clickable);
        promoteTile2.setClickable(clickable);
        brandWallTile.setClickable(clickable);
    }

    public final void initSkinCareTile() {
        skinCareTile = (ObservableRelativeLayout) findViewInLayouts(R.id.launcherSkinCareTile);
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            skinCareTile.setVisibility(View.GONE);
        } else {
            skinCareTile.setVisibility(View.VISIBLE);
            skinCareTile.setOnClickListener(skinCareClickListener);
        }
    }

    public final void initSkinCareCamButton() {
        skinCareCamButton = findViewInLayouts(R.id.launcherSkinCareCamBtn);
        if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            skinCareCamButton.setVisibility(View.GONE);
        } else {
            skinCareCamButton.setVisibility(View.VISIBLE);
            skinCareCamButton.setOnClickListener(skinCareClickListener);
        }
    }

    /**
     * After a click without needsReload, a banner is requested only if one is loaded. With
     * needsReload, the top banner ad must also be enabled. With neither flag set, the value is
     * left unchanged.
     */
    public final void updateTopBannerRequest() {
        AdController controller = adController;
        boolean bannerLoaded = controller != null && controller.getBannerAd() != null && adController.getBannerAd().isLoaded();
        if (bannerAdClicked && !needsReload) {
            topBannerRequested = bannerLoaded;
        } else if (needsReload) {
            topBannerRequested = bannerLoaded && topBannerAdEnabled;
        }
    }

    /**
     * Becoming visible resets and resends every card show event. Becoming hidden sends the leave
     * event (only once the tile views exist), pauses banners and marks the next show as a return.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            sendCardShowEvents(true, true, true, true, true);
        } else {
            if (bannerTileImage != null) {
                sendLauncherLeaveEvent();
            }
            LauncherBannerRefresher presenter = bannerPresenter;
            if (presenter != null) {
                presenter.pause();
            }
            returnedToLauncher = true;
        }
    }

    /**
     * The notice badge is shown only after the user has seen the settings, a flag that onPause
     * sets.
     */
    @Override
    public void onBadgeChanged() {
        NewBadgeState.BadgeItemType type = NewBadgeState.BadgeItemType.ExtrasItem;
        if (BadgeViewHelper.hasBadge(type)) {
            BadgeViewHelper.showBadge(getActivity(), findViewInLayouts(R.id.launcherExtraNewIcon), type);
        }
        if (BadgeViewHelper.hasBadge(NewBadgeState.BadgeItemType.NoticeItem)
                && PreferenceHelper.getBoolean("HAS_SET_SEEN_LAUNCHER_SETTING", false)) {
            BadgeViewHelper.showBadge(getActivity(), findViewInLayouts(R.id.launcherNoticeNewIcon),
                    NewBadgeState.BadgeItemType.LauncherSettingItem);
        }
    }

    /**
     * For non-premium users this hides the native ad tile and releases the ad helper.
     */
    public void hideNativeAdIfNotPremium() {
        if (!IAPInfo.getInstance().isPremium()) {
            nativeAdTile.setVisibility(View.GONE);
            adHelper.release();
        }
    }

    /**
     * The layout params are changed in place, and setLayoutParams is posted to the UI thread so
     * the new height is applied.
     */
    public final void setMainLayoutHeight(int height) {
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mainLayoutView.getLayoutParams();
        layoutParams.height = height;
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainLayoutView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The language is matched by substring, so "de-DE" or "fr" selects the smaller t11dp size.
     * Both tile labels then get it.
     */
    public final void adjustTileTextSize() {
        TextView photoMakeupText = (TextView) naturalMakeupTile.findViewById(R.id.photoMakeupTextView);
        String language = Value.getLanguage();
        boolean isLongTextLocale = language.contains("de") || language.contains("ru") || language.contains("fr");
        if (photoMakeupText != null && isLongTextLocale) {
            photoMakeupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.t11dp));
        }
        TextView cameraMakeupText = (TextView) makeupCamButton.findViewById(R.id.cameraMakeupTextView);
        if (cameraMakeupText != null && isLongTextLocale) {
            cameraMakeupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.t11dp));
        }
    }

    /**
     * Positions are converted to 1-based feed indices by subtracting the header count: with 4
     * headers, list position 5 is feed item 2.
     */
    public final void logVisibleFeedPositions() {
        if (visibleToUser) {
            PfPagingArrayAdapter adapter = listAdapter;
            if (adapter != null && adapter.getCount() > 0 && trendingList.getLastVisiblePosition() > 0
                    && trendingList.getLastVisiblePosition() >= trendingList.getFirstVisiblePosition()) {
                YMKLauncherEvent.recordPostPosition(trendingList.getFirstVisiblePosition() - trendingList.getHeaderViewsCount() + 1);
                YMKLauncherEvent.recordPostPosition(trendingList.getLastVisiblePosition() - trendingList.getHeaderViewsCount() + 1);
            }
        }
    }

    /**
     * The URI tag is cleared when the item has none. The start time is recorded for rotation. A
     * show event is sent now if the tile is visible, otherwise after the next layout.
     */
    public final void setupTileBannerContent(TileBannerItem item) {
        bannerTileImage.setImageDrawable(item.getDrawable());
        dfpTile.setVisibility(View.VISIBLE);
        bannerTileImage.setOnClickListener(tileBannerClickListener);
        Uri actionUri = item.actionUri;
        bannerTileImage.setTag(actionUri);
        tileBannerStartTime = System.currentTimeMillis();
        dfpBannerData = item;
        if (tileVisibilityChecker.isVisible(dfpTile)) {
            BannerUtils.BannerAdUnitType type = BannerUtils.BannerAdUnitType.DEDEFP;
            YMKLauncherPromoteTileEvent.setBoolFlag(type.getId(), true);
            sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, type.getId(), dfpBannerData);
            Log.d("LauncherTileBanner", "send mDfpBtn show event in setupTileBannerContent");
        } else {
            if (dfpLayoutListener == null) {
                dfpLayoutListener = new TileBannerLayoutListener();
            }
            dfpTile.addOnLayoutChangeListener(dfpLayoutListener);
        }
    }

    /**
     * A pending banner URL shows a busy indicator until loading completes. Ad state is updated
     * only when ads are enabled. A new presenter is always created, after the old one was stopped.
     */
    public void refreshBanners(boolean reloadAd) {
        LauncherBannerRefresher presenter = bannerPresenter;
        if (presenter != null) {
            presenter.stop();
        }
        boolean noPendingBanner = TextUtils.isEmpty(LauncherBannerHelper.getPendingBannerUrl());
        LauncherBannerHelper.LoadCallback loadCallback = null;
        if (!noPendingBanner && ActivityUtils.isAlive(getActivity())) {
            BusyIndicator busyIndicator = ((LauncherActivity) getActivity()).getBusyIndicatorManager().show();
            loadCallback = new LauncherBannerHelper.LoadCallback() {
                @Override
                public void onComplete() {
                    busyIndicator.close();
                }
            };
        }
        LauncherBannerHelper.load(loadCallback, LauncherBannerHelper.LoadMode.DEFAULT, bannerRefreshCallback);
        if (AdController.isAdEnabled()) {
            adRefreshCount++;
            needsReload = reloadAd;
            topBannerAdEnabled = AdController.isLauncherBannerEnabled() && LauncherUtility.isTopBannerAdEnabled();
            updateTopBannerRequest();
        }
        createBannerPresenter();
    }

    public static void onDownloadItemError(Throwable e) throws Exception {
        Log.e("LauncherFragment", "GetDownloadItemResponse error" + e);
    }

    public static void onDownloadError(Throwable e) throws Exception {
        Log.e("LauncherFragment", "download error " + e);
    }

    public static void onBipaStateChosen() {}

    private void reloadTileBanner() {
        showTileBanner();
    }

    /**
     * Delegates to Globals.postDelayed. Callers cancel the same Runnable with
     * Globals.removeCallbacks before posting it again.
     */
    public static void scheduleRefresh(Runnable runnable, long delayMillis) {
        Globals.postDelayed(runnable, delayMillis);
    }

    /**
     * True in quick-launch mode or under either low-memory restriction. It controls the feed
     * footer and the bottom space in the height adjuster.
     */
    public final boolean isFeedDisabled() {
        return QuickLaunchPreferenceHelper.Mode.isQuickLaunch() || LowMemoryRestriction.isLowMemoryDevice()
                || LowMemoryRestriction.isTrendingRestricted();
    }

    public final void refreshTileVisibility() {
        tileVisibilityChecker.update();
    }

    public final boolean handleConsultationLaunch() {
        return ConsultationModeUnit.handleLaunch(getActivity());
    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A dialog fragment counts as showing only while its underlying Dialog exists.
     */
    public final boolean isChurnDialogShowing() {
        DialogFragment dialog = churnRecoveryDialog;
        return dialog != null && dialog.getDialog() != null;
    }

    /**
     * True while a reload is allowed or an ad was just clicked.
     */
    public final boolean isTopBannerActive() {
        return needsReload || bannerAdClicked;
    }

    /**
     * Runs once: after the first layout with a live activity, the listener removes itself. The
     * camera area gets the list height minus the tab height and bottom space. If that is below the
     * minimum container height, a banner of screen width / (4/3) is subtracted instead.
     */
    public final void addLayoutHeightAdjuster() {
        trendingList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public final float aspectRatio = 1.3333334F;

            public final int computeCameraAreaHeight(View view, int tabHeight) {
                int bottom;
                if (isFeedDisabled()) {
                    bottom = 0;
                } else {
                    bottom = (int) Globals.getInstance().getResources().getDimension(R.dimen.launcher_bottom_space);
                }
                int height = view.getMeasuredHeight() - tabHeight - bottom;
                // Example: width 1080 gives a banner of 810, so a list of 2000 with bottom 100
                // leaves 2000 - 810 - 100 = 1090.
                if (height < Globals.getInstance().getResources().getDimension(R.dimen.launcher_camera_area_container_height)) {
                    int bannerHeight = (int) (Globals.getInstance().getResources().getDisplayMetrics().widthPixels / aspectRatio);
                    height = view.getMeasuredHeight() - bannerHeight - bottom;
                }
                return height;
            }

            public final void setCameraAreaHeight(int height) {
                if (cameraLayoutView.getLayoutParams().height != height) {
                    ViewGroup.LayoutParams layoutParams = cameraLayoutView.getLayoutParams();
                    layoutParams.height = height;
                    cameraLayoutView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                PerfTrace.Section trace = PerfTrace.begin("LauncherFragment", "mTrendingList.onLayoutChange");
                Activity activity = LauncherFragment.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    int tabHeight = LauncherUtility.selectBannerSize(activity.getWindow().getDecorView(),
                            activity.getWindowManager().getDefaultDisplay(), tilesScrollView.getHeight());
                    int cameraAreaHeight = computeCameraAreaHeight(view, tabHeight);
                    // The camera area height is applied only in quick-launch mode. The main layout
                    // always takes the tab height.
                    if (QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                        setCameraAreaHeight(cameraAreaHeight);
                    }
                    setMainLayoutHeight(tabHeight);
                    view.removeOnLayoutChangeListener(this);
                }
                trace.close();
            }
        });
    }

    /**
     * Clears the static needsReload on any ad click, so the next refresh does not reload the top
     * banner.
     */
    public static class BannerAdClickListener implements AdEvents.ClickListener {
        @Override
        public void onAdClicked(String unitId, String adId) {
            needsReload = false;
        }

        @Override
        public void onAdShown(String unitId, String adId) {}
    }

    /**
     * Card visibility is measured against trendingList, not this ScrollView.
     */
    public class CardVisibilityChecker extends ScrollView {
        public CardVisibilityChecker(Context context) {
            super(context);
        }

        /**
         * Adds the Y offsets of each parent until it reaches a non-View parent or this checker,
         * and then checks whether that bottom edge falls inside the list's drawing rect. A view
         * with zero height is never counted as visible.
         */
        @Override
        public boolean isBottomVisible(View view) {
            int height = view.getHeight();
            if (height == 0) {
                return false;
            }
            int bottom = Math.round(view.getY() + view.getHeight());
            while (true) {
                ViewParent parent = view.getParent();
                if (!(parent instanceof View) || parent == this) {
                    break;
                }
                view = (View) parent;
                bottom = (int) (bottom + view.getY());
            }
            Rect rect = new Rect();
            trendingList.getDrawingRect(rect);
            return rect.top <= bottom && rect.bottom >= bottom;
        }

        /**
         * Counts the card as visible only if part of it is on screen and the cards header is still
         * among the list's visible rows, that is while the header count exceeds the first visible
         * position.
         */
        @Override
        public boolean isVisible(View view) {
            ListView list = trendingList;
            if (list == null) {
                return false;
            }
            Rect rect = new Rect();
            trendingList.getHitRect(rect);
            return view.getLocalVisibleRect(rect) && rect.top >= 0
                    && trendingList.getHeaderViewsCount() > trendingList.getFirstVisiblePosition();
        }
    }

    /**
     * Holds the URI chosen when the tile was shown. A null URI sends the tap down the consultation
     * path in onOneOnOneClick.
     */
    public class OneOnOneClickListener implements View.OnClickListener {
        public final Uri uri;

        public OneOnOneClickListener(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onClick(View view) {
            // The new badge is cleared before the lock check, so even a tap that is ignored marks
            // it as seen.
            View newIcon = oneOnOneTile.findViewById(R.id.one_to_one_new_icon);
            if (newIcon != null) {
                newIcon.setVisibility(View.GONE);
            }
            LauncherUtility.markNewBadgeClicked("TILE_NEW_BADGE_ONE_TO_ONE");
            if (buttonClicked) {
                return;
            }
            buttonClicked = true;
            setTilesClickable(false);
            FragmentActivity activity = LauncherFragment.this.getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // The click handling runs after ConsultationLauncher is ready, posted to the main
                // thread.
                ConsultationLauncher.prepare(activity, new ConsultationLauncher.Callback(activity) {
                    @Override
                    public void onReady() {
                        super.onReady();
                        AppEnv.runOnMainThread(() -> openOneOnOne());
                    }

                    private void openOneOnOne() {
                        onOneOnOneClick(uri);
                    }
                });
            }
        }
    }

    public interface TopBannerCallback {
        void onReload(String url);
    }

    /**
     * The one-shot flags below are static and shared by all instances. Only reset() lets a card
     * send its show event again.
     */
    public static class LiveScheduleShowEvent {
        public static boolean shown;

        public static void send(boolean visible) {
            if (visible && !shown) {
                new YMKLauncherCardEvent(YMKLauncherCardEvent.Operation.SHOW).send();
                shown = true;
            }
        }

        public static void reset() {
            shown = false;
        }
    }

    public static class HoroscopeShowEvent {
        public static boolean shown;
        public static boolean fullyShown;

        /**
         * Two separate one-shot events: one when the card first becomes visible, and one when it
         * is visible with its bottom edge on screen.
         */
        public static void send(boolean visible, boolean fullyVisible) {
            if (visible && !shown) {
                new YMKDailyHoroscopeEvent.HoroscopeEventBuilder(YMKDailyHoroscopeEvent.Operation.NONE)
                        .cardShow(YMKDailyHoroscopeEvent.Card.DAILY_HOROSCOPE).send();
                shown = true;
            }
            if (visible && fullyVisible && !fullyShown) {
                new YMKDailyHoroscopeEvent.HoroscopeEventBuilder(YMKDailyHoroscopeEvent.Operation.NONE)
                        .cardShowEnd(YMKDailyHoroscopeEvent.Card.DAILY_HOROSCOPE).send();
                fullyShown = true;
            }
        }

        public static void reset() {
            shown = false;
            fullyShown = false;
        }
    }

    public static class EditorPicksShowEvent {
        public static boolean shown;

        public static void send(boolean visible) {
            if (visible && !shown) {
                new YMKEditorPicksEvent(YMKEditorPicksEvent.Operation.SHOW, null).send();
                shown = true;
            }
        }

        public static void reset() {
            shown = false;
        }
    }

    /**
     * One-shot: it removes itself and clears the field on the first layout, then sends the show
     * event only if the tile is visible then. Scrolling also cancels it, and the scroll path
     * reports impressions from then on.
     */
    public class OneOnOneLayoutListener implements View.OnLayoutChangeListener {
        public OneOnOneLayoutListener() {}

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            oneOnOneTile.removeOnLayoutChangeListener(this);
            oneOnOneLayoutListener = null;
            if (tileVisibilityChecker.isVisible(oneOnOneTile)) {
                sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW,
                        BannerUtils.BannerAdUnitType.ONE_ON_ONE.getId(), oneOnOneBaData);
            }
        }
    }

    public class TileBannerLayoutListener implements View.OnLayoutChangeListener {
        public TileBannerLayoutListener() {}

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            dfpTile.removeOnLayoutChangeListener(this);
            dfpLayoutListener = null;
            if (tileVisibilityChecker.isVisible(dfpTile)) {
                sendPromoteTileEvent(YMKLauncherPromoteTileEvent.Operation.SHOW, BannerUtils.BannerAdUnitType.DEDEFP.getId(),
                        dfpBannerData);
            }
        }
    }

    /**
     * The add tab is looked up once, when this listener is built in onActivityCreated. It stays
     * null without an activity.
     */
    public final class BottomBarScrollListener implements AbsListView.OnScrollListener {
        public final View addTab;

        public BottomBarScrollListener() {
            Activity activity = LauncherFragment.this.getActivity();
            addTab = activity != null
                    ? activity.findViewById(R.id.bottom_bar_tab_add)
                    : null;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (addTab != null) {
                // The list counts as scrolled when the first visible row is not row 0 or its top
                // is above the list edge. getChildAt(0) is read only when some items are visible.
                boolean scrolled = visibleItemCount != 0 && (firstVisibleItem != 0 || view.getChildAt(0).getTop() < 0);
                addTab.setActivated(scrolled);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
    }

    /**
     * Tracks scroll state and the last first-visible row. It drives card and banner impressions,
     * feed loading and the live-show card's visibility.
     */
    public final class LauncherScrollListener implements AbsListView.OnScrollListener {
        public int scrollState;
        public int lastFirstVisibleItem;
        public int liveShowCardPosition = -1;

        public LauncherScrollListener() {}

        /**
         * Loads the next feed page only when the adapter can load and the first row has scrolled
         * more than 50 px above the top.
         */
        public final void loadMoreIfNeeded(AbsListView view) {
            if (feedAdapter != null && feedAdapter.canLoad()
                    && (view.getChildCount() != 0 ? -view.getChildAt(0).getTop() : 0) > 50) {
                feedAdapter.load();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            DailyHoroscopeFragment horoscopeFragment = dailyHoroscopeFragment;
            if (horoscopeFragment != null) {
                dailyHoroscopeFragment.onParentScroll();
                HoroscopeAdapter adapter = dailyHoroscopeFragment.getHoroscopeAdapter();
                if (adapter != null) {
                    adapter.setScrolling(true);
                }
            }
            logVisibleFeedPositions();
            sendCardShowEvents(false, true, true, true, true);
            if (liveShowController != null) {
                liveShowController.onScroll();
            }
            // During a scroll (state not 0), banner impression is checked again when the first row
            // changes or the list is at the top. Pending tile layout listeners are cancelled
            // because the idle callback sends tile impressions from here on.
            if (scrollState != 0) {
                YMKLauncherEvent.setScrollDown(true);
                if (lastFirstVisibleItem != firstVisibleItem || firstVisibleItem == 0) {
                    updateBannerImpression();
                }
                if (dfpLayoutListener != null) {
                    dfpTile.removeOnLayoutChangeListener(dfpLayoutListener);
                    dfpLayoutListener = null;
                }
                if (oneOnOneLayoutListener != null) {
                    oneOnOneTile.removeOnLayoutChangeListener(oneOnOneLayoutListener);
                    oneOnOneLayoutListener = null;
                }
            }
            if (feedAdapter != null && feedAdapter.getCount() == 0) {
                loadMoreIfNeeded(view);
            }
            int previousFirst = lastFirstVisibleItem;
            if (previousFirst != firstVisibleItem) {
                if (previousFirst == 0) {
                    logFeedShow();
                }
                // The live-show card's list position is looked up once. If the lookup throws, it
                // stays -1 and is tried again on the next change.
                if (liveShowCardPosition == -1) {
                    try {
                        liveShowCardPosition = trendingList.getPositionForView(liveShowAdCard);
                    } catch (Throwable e) {
                        Log.e("LauncherFragment", "getPositionForView(liveShowCardView) " + e);
                    }
                }
                int previous = lastFirstVisibleItem;
                int cardPosition = liveShowCardPosition;
                // Visibility changes only when the first visible row crosses the card position:
                // with the card at 2, moving from 1 to 3 hides it and moving from 3 to 2 shows it.
                if ((previous <= cardPosition && firstVisibleItem > cardPosition
                        || previous > cardPosition && firstVisibleItem <= cardPosition) && liveShowController != null) {
                    liveShowController.setCardVisible(firstVisibleItem <= liveShowCardPosition);
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
            scrollState = newState;
            // When scrolling settles (state 0), banner and tile impressions are sent and the feed
            // may load another page.
            if (newState == 0) {
                updateBannerImpression();
                if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                    Log.d("LauncherTileBanner", "send show event from LauncherOnScrollListener");
                    sendTileBannerShowEvents();
                }
                loadMoreIfNeeded(view);
            }
        }
    }

    /**
     * Forwards touch events to the delegate view before handling them itself.
     */
    public static final class LiveViewPager extends ViewPager {
        @Nullable
        public View delegateView;

        /**
         * The delegate gets the event first, then this pager. An exception from either is logged
         * and counts as not handled. The event is consumed if either one handled it.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            View view = delegateView;
            boolean delegateHandled;
            if (view != null) {
                try {
                    delegateHandled = view.dispatchTouchEvent(event);
                } catch (Throwable e) {
                    Log.e("LauncherFragment", "dispatchTouchEvent", e);
                    delegateHandled = false;
                }
            } else {
                delegateHandled = false;
            }
            boolean selfHandled;
            try {
                selfHandled = super.dispatchTouchEvent(event);
            } catch (Throwable e) {
                Log.e("LauncherFragment", "super.dispatchTouchEvent", e);
                selfHandled = false;
            }
            return selfHandled || delegateHandled;
        }

        public LiveViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }

        public void setDelegateView(@Nullable View view) {
            delegateView = view;
        }
    }
}
