/*
 * The app's ad gate and the ad of one screen. The static side decides whether ads may show at
 * all (not for a subscriber, and not before the install is as many days old as the server's show
 * condition says), which placements the ad server configured, and keeps the per-placement
 * counters reset. An instance drives one placement through an AdController2: init loads it, the
 * listeners hear of fill, show, click, close and failure, and a bound container receives the ad's
 * view. A placement that the server did not configure serves nothing, and the listeners are told
 * that the load failed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pf.common.utility.Log;
import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.PFAdViewResult;
import com.pfAD.listener.AdStateListener;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;

import app.ads.AdPreferences;
import app.ads.AdsCache;
import app.helpers.PeriodicCacheUtils;

import common.AdState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rxutils.ErrorHandler;

public class AdController {

    private static final String TAG = "AdController";

    /** How the ad's view enters its container. */
    public enum AnimationType {
        NONE,
        SCALE
    }

    /** Set once initialize has asked for the ad configuration in this process. */
    private static volatile boolean initialized;

    /** The controller of the launcher's top banner, reloaded by reloadLauncherBanner. */
    private static WeakReference<AdController> launcherBannerController;

    // ---------------------------------------------------------------------------------------
    // The gate

    /**
     * Whether the install is old enough for ads: the server's show condition names the days
     * after install before the first ad (0: at once).
     */
    public static boolean isAllowShowAd() {
        GetCloudSettingsResponse.AdShowCondition condition = CloudSettingUtils.INSTANCE.getAdShowCondition();
        long days = (System.currentTimeMillis() - getInstallTime()) / AdPreferences.ONE_DAY_MILLIS;
        return days >= condition.day;
    }

    /** Ads are on: the user does not subscribe and the show condition is met. */
    public static boolean isAdEnabled() {
        return !AdState.isAdDisabled() && isAllowShowAd();
    }

    /** Ads are on and the ad server's configuration is here, so a placement can be built. */
    public static boolean isEnabled() {
        return isAdEnabled() && PeriodicCacheUtils.NATIVE_AD.getJsonCache() != null;
    }

    /**
     * A load that found no configuration may be tried again once it comes: ads are on and the
     * configuration is still missing.
     */
    public static boolean isReloadEnabled() {
        return isAdEnabled() && PeriodicCacheUtils.NATIVE_AD.getJsonCache() == null;
    }

    /** Ads are on and the ad server configured the placement. */
    public static boolean isAdUnitEnabled(String adUnitId) {
        return isAdEnabled() && getAdUnit(adUnitId) != null;
    }

    public static boolean isLauncherBannerEnabled() {
        return isAdUnitEnabled(AdUnits.LAUNCHER_BANNER);
    }

    public static boolean isResultAdEnabled() {
        return isAdUnitEnabled(ActivityCallbacks.RESULT_PAGE_AD_UNIT_ID);
    }

    /** The result page's ad is on and has a native or banner unit to show. */
    public static boolean isResultPageAdAvailable() {
        if (!isResultAdEnabled()) {
            return false;
        }
        ActivityCallbacks.AdUnitInfo info = getAdUnitInfo(ActivityCallbacks.RESULT_PAGE_AD_UNIT_ID);
        return info != null && (!TextUtils.isEmpty(info.googleId) || !TextUtils.isEmpty(info.bannerMediationId));
    }

    // ---------------------------------------------------------------------------------------
    // The placements

    /** What the ad server set for the placement; null when it set nothing for it. */
    @Nullable
    public static ActivityCallbacks.AdUnitInfo getAdUnitInfo(String adUnitId) {
        ActivityCallbacks.AdConfig config = AdController2.resolveAdConfig(adUnitId);
        if (TextUtils.isEmpty(config.sourceName) && TextUtils.isEmpty(config.nativeUnitId)
                && TextUtils.isEmpty(config.bannerUnitId) && TextUtils.isEmpty(config.interstitialUnitId)
                && TextUtils.isEmpty(config.openAdUnitId)) {
            return null;
        }
        ActivityCallbacks.AdUnitInfo info = new ActivityCallbacks.AdUnitInfo();
        info.adType = config.sourceName;
        info.googleId = config.nativeUnitId;
        info.bannerMediationId = config.bannerUnitId;
        info.interstitialMediationId = config.interstitialUnitId;
        info.appOpenId = config.openAdUnitId;
        info.showInTimes = config.showInTimes;
        info.maxShowTimesPerDay = config.showMaxTimesPerDay;
        info.showEveryNDay = config.showEveryNDay;
        info.showOrder = config.showAdOrder > 0 ? String.valueOf(config.showAdOrder) : "";
        return info;
    }

    @Nullable
    public static AdUnits.Unit getAdUnit(String adUnitId) {
        ActivityCallbacks.AdUnitInfo info = getAdUnitInfo(adUnitId);
        return info != null ? new AdUnits.Unit(adUnitId, info) : null;
    }

    // ---------------------------------------------------------------------------------------
    // Setting up and resetting

    /** Asks for the ad configuration once per process. */
    public static void initialize() {
        if (!initialized) {
            initialized = true;
            preload();
        }
    }

    /** Fetches the ad configuration when ads are on and the stored one is due. */
    public static void preload() {
        if (isAdEnabled() && AdPreferences.isNativeAdNeeded()) {
            AdsCache.getAds().P(() -> Log.d(TAG, "ad configuration loaded"), ErrorHandler.ERROR_CONSUMER);
        }
    }

    /** Forgets the ad configuration and every counter and check time, as after a new install. */
    public static void resetAds() {
        AdPreferences.resetCameraInterstitialShowCount();
        AdPreferences.resetPickerInterstitialShowCount();
        AdPreferences.resetResultPageInterstitialShowCount();
        AdPreferences.resetAppOpenAdShowCount();
        AdPreferences.resetLauncherBannerShowCount();
        AdPreferences.resetLastCameraInterstitialCheckTime();
        AdPreferences.resetLastResultPageInterstitialCheckTime();
        AdPreferences.resetLastLauncherBannerCheckTime();
        PeriodicCacheUtils.NATIVE_AD.clearCache();
        AdsCache.setCachedAds(null);
        initialized = false;
    }

    /** Loads the launcher's top banner again, when the launcher holds one. */
    public static void reloadLauncherBanner() {
        AdPreferences.resetLastLauncherBannerCheckTime();
        AdController controller = launcherBannerController != null ? launcherBannerController.get() : null;
        if (controller != null) {
            controller.reload();
        }
    }

    /** A controller of the result page's ad; null while ads are off. */
    @Nullable
    public static AdController create(Activity activity) {
        if (!isEnabled() || activity == null) {
            return null;
        }
        AdController controller = new AdController();
        controller.init(activity, null, ActivityCallbacks.getResultPageAdUnitId(), false);
        return controller;
    }

    private static long getInstallTime() {
        Context context = Globals.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    // ---------------------------------------------------------------------------------------
    // One placement

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ActivityCallbacks.StateListener> listeners = new CopyOnWriteArrayList<>();
    private AdController2 controller;
    private String adUnitId;
    private AnimationType animationType = AnimationType.NONE;
    /** Whether a loaded ad is shown in the container as soon as it fills. */
    private boolean autoShow;
    private boolean refreshPaused;
    private ViewGroup container;
    private int mediaViewId;

    /**
     * Loads the placement for the activity. The listener (if any) is added; autoShow puts a
     * filled ad into the bound container at once.
     */
    public void init(Activity activity, @Nullable ActivityCallbacks.StateListener listener, String adUnitId, boolean autoShow) {
        releaseController();
        this.adUnitId = adUnitId;
        this.autoShow = autoShow;
        addListener(listener);
        if (AdUnits.LAUNCHER_BANNER.equals(adUnitId)) {
            launcherBannerController = new WeakReference<>(this);
        }
        AdController2 created = new AdController2(new PFADInitParam(adUnitId), activity);
        controller = created;
        created.setAdListener(new StateRelay());
        if (getAdUnit(adUnitId) == null) {
            handler.post(() -> notifyFailed(0));
            return;
        }
        // The ad's type is known once the controller has applied the configuration; it loads then.
        created.setStateListener(() -> {
            created.setStateListener(null);
            if (controller == created) {
                created.loadAd();
            }
        });
    }

    public void addListener(@Nullable ActivityCallbacks.StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityCallbacks.StateListener listener) {
        listeners.remove(listener);
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    /** The container that receives the ad's view, and the id of its media view. */
    public void bindContainer(ViewGroup container, int mediaViewId) {
        this.container = container;
        this.mediaViewId = mediaViewId;
    }

    /** Shows a loaded ad in the bound container; with none loaded, a new load is asked for. */
    public void show() {
        if (controller == null) {
            return;
        }
        AdAdapter adapter = controller.getAdAdapter();
        if (adapter != null && adapter.isLoaded()) {
            showInContainer();
        } else {
            load();
        }
    }

    /** Loads the placement again. */
    public void reload() {
        if (controller != null) {
            load();
        }
    }

    /** Brings the ad up to date: an ad that was shown or expired is loaded again. */
    public void refresh() {
        if (controller != null && !refreshPaused) {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdRefresh();
                }
            }
            controller.checkAndShow();
        }
    }

    public void pauseRefresh() {
        refreshPaused = true;
        if (controller != null) {
            controller.pauseAd();
        }
    }

    public void resumeRefresh() {
        refreshPaused = false;
        if (controller != null) {
            controller.resumeAd();
        }
    }

    /** The ad of the placement; null before init and after release. */
    @Nullable
    public AdAdapter getBannerAd() {
        return controller != null ? controller.getAdAdapter() : null;
    }

    public void destroy() {
        releaseController();
    }

    public void destroy(Activity activity) {
        if (controller != null) {
            WeakReference<Activity> ref = controller.getActivityRef();
            if (ref == null || ref.get() == null || ref.get() == activity) {
                releaseController();
            }
        }
    }

    /** Releases the ad and forgets the listeners and the container. */
    public void release() {
        releaseController();
        listeners.clear();
        container = null;
    }

    private void releaseController() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
        if (launcherBannerController != null && launcherBannerController.get() == this) {
            launcherBannerController = null;
        }
    }

    /**
     * The ad server's configuration decides the adapter; a placement it did not configure has
     * none, so the listeners hear at once that nothing was served.
     */
    private void load() {
        if (getAdUnit(adUnitId) == null) {
            handler.post(() -> notifyFailed(0));
            return;
        }
        controller.loadAd();
    }

    /** Binds the ad into the container, its media into the view with the bound media id. */
    private void showInContainer() {
        ViewGroup target = container;
        if (target == null || controller == null) {
            return;
        }
        View mediaView = mediaViewId != 0 ? target.findViewById(mediaViewId) : null;
        PFAdViewResult result = controller.showAdView(target, mediaView);
        if (result.viewError == PFAdViewResult.ViewError.NO_ERROR && animationType == AnimationType.SCALE) {
            target.setScaleX(0f);
            target.setScaleY(0f);
            target.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    private void notifyFailed(int adType) {
        for (ActivityCallbacks.StateListener listener : listeners) {
            if (listener instanceof AdEventListener) {
                ((AdEventListener) listener).onAdFailed(adType);
            }
            listener.onStateChanged();
        }
    }

    /** Hands the events of the placement's ad on to the listeners. */
    private final class StateRelay implements AdStateListener {
        @Override
        public void onAdOpen() {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdOpened(controller != null ? controller.getAdType() : 0);
                }
            }
            notifyState();
        }

        @Override
        public void onAdClose(int adType) {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdDismissed(adType);
                }
            }
            notifyState();
        }

        @Override
        public void onAdLoadFail(int adType) {
            notifyFailed(adType);
        }

        @Override
        public void onAdClick(int adType) {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdClicked(adType);
                }
            }
        }

        @Override
        public void onAdShow() {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdShown(controller != null ? controller.getAdType() : 0);
                    ((AdEventListener) listener).onAdImpression();
                }
            }
        }

        @Override
        public void onAdFill(int adType) {
            for (ActivityCallbacks.StateListener listener : listeners) {
                if (listener instanceof AdEventListener) {
                    ((AdEventListener) listener).onAdFilled(adType);
                    ((AdEventListener) listener).onAdLoaded(adType);
                }
            }
            if (autoShow) {
                showInContainer();
            }
        }

        @Override
        public void onAdPendingShow(int adType) {
            notifyState();
        }

        private void notifyState() {
            for (ActivityCallbacks.StateListener listener : listeners) {
                listener.onStateChanged();
            }
        }
    }
}
