/*
 * Builds an ad configuration for one placement from the cached ad-response JSON and uses it to
 * create, load, show and release the matching ad adapter. The constructor builds adInitSource from
 * AdsCache.getAds() and fillInitParam, which copy adType and the unit ids into initParam, and
 * scheduleInit subscribes to it. loadAd reuses that source to pick an adapter through
 * createAdapterSource and keeps it in onAdAdapterReady. The shared adCallback turns adapter events
 * into analytics reports and adListener calls. The shownFlag, ready and expired flags, set by the
 * callback, showAdView and the readiness checks, decide in checkAndShow whether to reload,
 * re-announce a fill or report a pending show.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapters.BannerAdAdapter;
import adapters.InterstitialAdAdapter;
import adapters.NativeAdAdapter;
import adapters.OpenAdAdapter;

import adview.AdViewBinder;

import app.ads.AdRegionHelper;
import app.ads.AdsCache;
import app.helpers.PeriodicCacheUtils;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse;
import com.google.common.base.Optional;
import com.perfectcorp.model.Model;
import com.pf.common.utility.Log;
import com.pfAD.AdAdapter;
import com.pfAD.PFADInitParam;
import com.pfAD.PFAdViewResult;
import com.pfAD.listener.AdEventCallback;
import com.pfAD.listener.AdStateListener;

import common.AdState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AllAppAdvertisementEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import rxutils.ErrorHandler;
import rxutils.Subscribers;

import util.AppContextProvider;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Resolves the ad type of a placement from the cached ad configuration and drives the matching ad adapter.
 */
public final class AdController2 extends ActivityCallbacks {

    /**
     * Told through onStateChanged once fillInitParam has applied the resolved config; cleared by
     * resetState.
     */
    @Nullable public StateListener  listener;
    /**
     * Set when the ad is closed or binding reports AD_EXPIRED, and cleared by checkAndShow when it
     * reloads, so a closed ad is never shown twice.
     */
    public boolean expired;
    /**
     * Replaced by each scheduleInit call; resetState disposes whichever subscription it holds
     * last.
     */
    public io.reactivex.disposables.Disposable initDisposable = io.reactivex.disposables.Disposables.empty();
    /**
     * Built once per controller and reused by both scheduleInit and loadAd, so the cached ads and
     * fillInitParam feed both the initial setup and every later adapter choice.
     */
    public final xt.a_2 adInitSource;

    public AdController2(PFADInitParam adInitParam, Activity activity) {
        super(adInitParam);
        adInitSource = AdsCache.getAds()
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.D(() -> fillInitParam()))
                .j();

        // One callback object is handed to every adapter this controller creates, so replacing the
        // adapter keeps the same reporting and listener behaviour.
        adCallback = new AdEventCallback() {
            @Override
            public void onAdOpened() {
                if (adListener != null) {
                    adListener.onAdOpen();
                }
            }

            @Override
            public void onAdClosed(int i, String placementId) {
                // Marking the ad expired makes the next checkAndShow reload instead of showing the
                // closed ad again.
                expired = true;
                if (adListener != null) {
                    adListener.onAdClose(i);
                }
            }

            @Override
            public void onAdLoadFailed(int adType, final String placementId, final int requestCount, final int fillCount, final boolean networkError, final String errorCode) {
                Log.info("AdUtils", "onAdLoadFailed adType: " + adType + ", placementId: " + placementId + ", errorCode: " + errorCode + " requestCount: " + requestCount + ", fillCount: " + fillCount + " networkError: " + networkError);
                AppContextProvider.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures are only logged: they produce no analytics event and no
                        // onAdLoadFail call.
                        if (!networkError) {
                            AllAppAdvertisementEvent.EventBuilder eventBuilder = new AllAppAdvertisementEvent.EventBuilder(AllAppAdvertisementEvent.Operation.request_fill, placementId);
                            eventBuilder.requestCount = String.valueOf(requestCount);
                            eventBuilder.fillCount = String.valueOf(fillCount);
                            eventBuilder.errorCode = errorCode;
                            AllAppAdvertisementEvent.report(eventBuilder);
                            if (adListener != null) {
                                adListener.onAdLoadFail(adType);
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdRequested(int i, final String placementId, final int requestCount) {
                // Unlike the other events this one is reported on the calling thread, without
                // going through runOnMainThread.
                AllAppAdvertisementEvent.EventBuilder eventBuilder = new AllAppAdvertisementEvent.EventBuilder(AllAppAdvertisementEvent.Operation.request_fill, placementId);
                eventBuilder.requestCount = String.valueOf(requestCount);
                AllAppAdvertisementEvent.report(eventBuilder);
            }

            @Override
            public void onAdClicked(final int adType, final String placementId) {
                AppContextProvider.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AllAppAdvertisementEvent.report(new AllAppAdvertisementEvent.EventBuilder(AllAppAdvertisementEvent.Operation.click, placementId));
                        if (adListener != null) {
                            adListener.onAdClick(adType);
                        }
                    }
                });
            }

            @Override
            public void onAdShown(final String placementId) {
                AppContextProvider.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Takes the same lock as checkAndShow, so setting the flag and notifying
                        // the listener cannot interleave with a reload decision.
                        synchronized (shownFlag) {
                            shownFlag.set(true);
                            AllAppAdvertisementEvent.report(new AllAppAdvertisementEvent.EventBuilder(AllAppAdvertisementEvent.Operation.show, placementId));
                            if (adListener != null) {
                                adListener.onAdShow();
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdLoaded(final int i, final String placementId, final int requestCount, final int fillCount) {
                AppContextProvider.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            // The listener hears about the fill before the request_fill event with
                            // its counts is reported.
                            adListener.onAdFill(i);
                        }
                        AllAppAdvertisementEvent.EventBuilder eventBuilder = new AllAppAdvertisementEvent.EventBuilder(AllAppAdvertisementEvent.Operation.request_fill, placementId);
                        eventBuilder.requestCount = String.valueOf(requestCount);
                        eventBuilder.fillCount = String.valueOf(fillCount);
                        AllAppAdvertisementEvent.report(eventBuilder);
                    }
                });
            }
        };

        // Stored before scheduleInit subscribes, so fillInitParam reads and fills this parameter
        // object.
        this.initParam = adInitParam;
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
        scheduleInit();
    }

    /**
     * Maps a forced type code to a fixed source name; for code 0 or any unlisted code the server's
     * adSource string is used. Code 20 blanks the name, which makes resolveAdType and
     * fillAdUnitIds leave the config unchanged.
     */
    public static void setSourceName(final int adType, final String result, @NonNull final AdConfig adConfig) {
        switch (adType) {
            case 20:
                adConfig.sourceName = "";
                break;

            case 26:
                adConfig.sourceName = "google";
                break;

            case 31:
                adConfig.sourceName = "admob_openad";
                break;
            case 30:
                adConfig.sourceName = "admob_interstitial";
                break;
            case 29:
                adConfig.sourceName = "admob_banner";
                break;
            default:
                adConfig.sourceName = result;
        }

    }

    public static void resolveAdType(final AdConfig adConfig) {
        if (TextUtils.isEmpty(adConfig.sourceName)) {
            return;
        }
        // Matching is case-insensitive, though sourceName itself keeps its original case; for
        // example "Google" yields type 26. Unknown names leave adType untouched.
        switch (adConfig.sourceName.toLowerCase()) {
            case "facebook":
                // Facebook resolves to 20 only when AdRegionHelper allows the region, otherwise to
                // 21.
                adConfig.adType = (AdRegionHelper.isRegionAllowed() ? 20 : 21);
                break;
            case "google":
            case "admob_native":
                adConfig.adType = 26;
                break;
            case "admob_banner":
                adConfig.adType = 29;
                break;
            case "admob_openad":
                adConfig.adType = 31;
                break;
            case "admob_interstitial":
                adConfig.adType = 30;
                break;
            case "intowow":
                adConfig.adType = 28;
                break;
        }
    }


    /**
     * Only the unit id for the resolved source is filled; the other three stay as they were, and
     * the open-ad id is taken from adSourceId as is.
     */
    public static void fillAdUnitIds(final GetAdsResponse.Ads.Result.AdUnitItem item, final AdConfig adConfig) {
        if (!TextUtils.isEmpty(adConfig.sourceName)) {
            switch (adConfig.sourceName.toLowerCase()) {
                case "admob_native":
                case "google":
                    adConfig.nativeUnitId = resolveNativeUnitId(item.adSourceId);
                    break;
                case "admob_banner":
                    adConfig.bannerUnitId = resolveBannerUnitId(item.adSourceId);
                    break;
                case "admob_openad":
                    adConfig.openAdUnitId = item.adSourceId;
                    break;
                case "admob_interstitial":
                    adConfig.interstitialUnitId = resolveInterstitialUnitId(item.adSourceId);
                    break;
            }
        }
    }

    @NonNull
    public static AdConfig resolveAdConfig(final String placementId) {
        AdConfig adConfig = new AdConfig();
        if (TextUtils.isEmpty(placementId)) {
            return adConfig;
        }

        // A test-configured source becomes a forced type code, which adjustAdType may reset to 0
        // for placements that do not support it.
        final int adType = AdRegionHelper.toAdTypeCode(TestConfigHelper.getInstance().getTestAdSource());
        final JSONObject jsCache = PeriodicCacheUtils.NATIVE_AD.getJsonCache();

        if (jsCache == null) {
            Log.debug("AdUtils", "PeriodicCacheUtils.NATIVE_AD.getJsonCache() is null");
            return adConfig;
        }
        try {
            // Any parse or read failure below lands in the catch, which logs the raw JSON and
            // clears the cache; fields already set before the failure stay in the returned config.
            final GetAdsResponse.Ads response = Model.parse(GetAdsResponse.Ads.class, jsCache);
            final ArrayList<GetAdsResponse.Ads.Result> results = response.result;
            if (results != null) {
                for (final GetAdsResponse.Ads.Result result : results) {
                    // Only the first result whose adUnitID equals the placement is used, and the
                    // loop stops there even if it has no items.
                    if (result != null && result.adUnit != null && placementId.equals(result.adUnit.adUnitID)) {
                        final int finalAdType = adjustAdType(adType, placementId);

                        final ArrayList<GetAdsResponse.Ads.Result.AdUnitItem> result1 = result.adUnitItems;
                        if (result1 != null && !result1.isEmpty()) {
                            // Only the first item of the unit is read. Example: placement
                            // "ymk_android_leaveapp_ad7" forced to 29 keeps 29, gets source
                            // "admob_banner", type 29 and a banner unit id from adSourceId.
                            final GetAdsResponse.Ads.Result.AdUnitItem item = result.adUnitItems.get(0);
                            setSourceName(finalAdType, item.adSource, adConfig);
                            resolveAdType(adConfig);
                            fillAdUnitIds(item, adConfig);
                            adConfig.showMaxTimesPerDay = item.showMaxTimesPerDay;
                            adConfig.showInTimes = item.showInTimes;
                            adConfig.showAdOrder = item.showADOrder;
                            adConfig.showEveryNDay = item.showEveryNDay;
                        }
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            Log.error("AdUtils", "getNativeAdResult", new IllegalStateException("Get Native ad type failed. Result:'" + jsCache + "'"));
            PeriodicCacheUtils.NATIVE_AD.clearCache();
        }
        return adConfig;
    }

    public static void initAdLayouts() {
        launcherCenterAdLayout = new AdViewBinder().setLayoutId(R.layout.view_launcher_center_ad_item);
        agingShareAdLayout = new AdViewBinder().setLayoutId(R.layout.view_aging_share_ad_item);
        agingPreviewAdLayout = new AdViewBinder().setLayoutId(R.layout.view_aging_preview_ad_item);
    }

    /**
     * Chooses the adapter for a type code and returns it wrapped in Optional; an absent value
     * means no adapter fits, for example a banner or type 20 without a live activity, or an
     * unlisted code.
     */
    private SingleSource createAdapterSource(Integer type) throws Exception {
        final Activity activity = (activityRef != null ? activityRef.get() : null);
        switch (type) {
            case 30:
                if (activity != null) {
                    return Single.just(Optional.of((AdAdapter) new InterstitialAdAdapter(activity, initParam, adCallback)));
                }
                // Without an activity the application-context adapter is used instead.
            case 31:
                return Single.just(Optional.of((AdAdapter) new OpenAdAdapter(Globals.getInstance(), initParam, adCallback)));
            // The native adapter is built lazily through createDefaultAdapter on its own
            // scheduling, and it uses the application from Globals rather than an activity.
            case 26:
                return Single.fromCallable(() -> createDefaultAdapter())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            case 20:
            case 29:
                if (activity != null) {
                    return Single.just(Optional.of((AdAdapter) new BannerAdAdapter(activity, initParam, adCallback)));
                }
                break;
            default:
                break;
        }
        return Single.just(Optional.<AdAdapter>absent());
    }

    /**
     * An absent Optional keeps the current adapter; a new one copies its own shown state into
     * shownFlag so checkAndShow starts from that adapter's real state.
     */
    private void onAdAdapterReady(Optional adAdapter) throws Exception {
        if (adAdapter.isPresent()) {
            if (this.adAdapter != null && this.adAdapter != adAdapter.get()) {
                this.adAdapter.detach();
                this.adAdapter.destroy();
            }
            this.adAdapter = (AdAdapter) adAdapter.get();
            shownFlag.set(this.adAdapter.isAdShown());
        } else if (this.adAdapter != null) {
            this.adAdapter.setCallback(adCallback);
        }
    }

    /**
     * Runs inside adInitSource; it overwrites adType and all four admob ids every time, so an
     * unmatched placement clears ids filled earlier.
     */
    private void fillInitParam() {
        final AdConfig adConfig = resolveAdConfig(initParam.pfAdUnitId);
        adType = adConfig.adType;
        initParam.admobNativeId = adConfig.nativeUnitId;
        initParam.admobBannerId = adConfig.bannerUnitId;
        initParam.admobInterstitialId = adConfig.interstitialUnitId;
        initParam.admobOpenAdId = adConfig.openAdUnitId;
        Log.info("AdUtils", "fillInitParamCompletable(): mADInitParam.pfAdUnitId = " + initParam.pfAdUnitId + " mAdType = " + adType);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public final void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @NonNull
    public PFAdViewResult showAdView(@NonNull ViewGroup adContainer, @Nullable View viewAnchor) {
        if (adAdapter == null) {
            return PFAdViewResult.newResult().withError(PFAdViewResult.ViewError.AD_NULL);
        }
        final PFAdViewResult result = adAdapter.bindView(adContainer, viewAnchor);
        if (PFAdViewResult.ViewError.NO_ERROR == result.viewError) {
            ready = true;
        } else if (PFAdViewResult.ViewError.AD_EXPIRED == result.viewError) {
            expired = true;
        }
        return result;
    }

    /**
     * Disposes the init subscription and drops listeners first, then detaches and destroys the
     * adapter before dropping it and the activity reference, so no callback reaches a released
     * owner.
     */
    public void release() {
        resetState();
        setAdListener(null);
        setStateCallback(null);
        if (adAdapter != null) {
            adAdapter.detach();
            adAdapter.destroy();
            adAdapter = null;
        }
        clearActivityRef();
    }

    public void scheduleInit() {
        initDisposable = adInitSource.P(AdController2::onAdTypeDetermined, ErrorHandler.ERROR_CONSUMER);
    }

    public void loadAd() {
        // While ads are disabled nothing is loaded and the current adapter keeps its callback.
        if (AdState.isAdDisabled()) return;

        if (adAdapter != null) {
            // The previous adapter stops receiving the shared callback before a new one may
            // replace it; it gets the callback back if no new adapter is delivered.
            adAdapter.setCallback(null);
        }
        Log.info("AdUtils", "initAdAdapter(): mADInitParam.pfAdUnitId = " + initParam.pfAdUnitId + " mAdType = " + adType);
        // The type handed to createAdapterSource is the adType value once adInitSource has
        // completed.
        adInitSource.g(Single.fromCallable(() -> adType))
                .flatMap((type) -> createAdapterSource(type))
                .subscribe(Subscribers.fromConsumer((Optional adAdapter) -> onAdAdapterReady(adAdapter)));
    }

    public void pauseAd() {
        if (adAdapter != null) {
            adAdapter.pause();
        }
    }

    public void resumeAd() {
        if (adAdapter != null) {
            adAdapter.resume();
        }
    }

    /**
     * Three outcomes under the shownFlag lock: an ad that was loaded, bound and shown, or any
     * expired ad, is reloaded and hidden; a loaded but unbound ad re-announces its fill; a loaded,
     * bound, unshown ad reports a pending show.
     */
    public void checkAndShow() {
        synchronized(shownFlag) {
            if (adAdapter != null) {
                // Example: loaded, ready and shown all true leads to a reload; with shown still
                // false the third branch runs instead.
                if ((adAdapter.isLoaded() && ready && shownFlag.get()) || adAdapter.isExpired() || expired) {
                    shownFlag.set(false);
                    ready = false;
                    expired = false;
                    adAdapter.load();
                    this.setAdVisible(false);
                } else if (adAdapter.isLoaded() && !ready && adListener != null) {
                    adListener.onAdFill(adType);
                } else if (adAdapter.isLoaded() && ready && !shownFlag.get() && adListener != null) {
                    adListener.onAdPendingShow(adType);
                }
            }
        }
    }

    /**
     * Leaves the adapter in place; only release also destroys it.
     */
    public void resetState() {
        initDisposable.dispose();
        adListener = null;
        listener = null;
    }


    /**
     * Only an OpenAdAdapter holding a preloaded ad counts; a true result also marks the controller
     * ready.
     */
    public boolean isPreloadedAdReady() {
        final boolean r = (adAdapter instanceof OpenAdAdapter)
                && ((OpenAdAdapter) adAdapter).hasPreloadedAd();
        if (r) {
            ready = true;
        }
        return r;
    }

    /**
     * Besides ready, this sets shownFlag, so a following checkAndShow on a loaded ad reloads it
     * rather than waiting for a show.
     */
    public boolean isCachedAdReady() {
        if ((adAdapter instanceof InterstitialAdAdapter)
                && adAdapter.isLoaded()
                && adAdapter.hasCachedAd()) {
            ready = true;
            shownFlag.set(true);
            return true;
        }
        return false;
    }

    /**
     * Keeps a test-forced ad type only where the placement supports it; 0 means no override.
     */
    public static int adjustAdType(int adType, @NonNull String placementId) {
        // Zero means no forced type and is passed through for every placement.
        if (adType == 0) {
            return adType;
        }
        // Each placement group accepts only some forced types; any other forced type falls back to
        // 0. Example: "ymk_android_open_ad_ad1" keeps only 20, so 30 becomes 0.
        switch (placementId) {
            case "ymk_android_leaveapp_ad7":
            case "ymk_android_photopicker_ad7":
            case "ymk_android_result_page_ad8":
                if (adType != 20 && adType != 26 && adType != 29) {
                    return 0;
                }
                return adType;
            case "ymk_android_live_cam_interstitial_ad3":
            case "ymk_android_result_page_interstitial_ad3":
            case "ymk_android_photopicker_interstitial_ad1":
                if (adType != 20 && adType != 30) {
                    return 0;
                }
                return adType;
            case "ymk_android_open_ad_ad1":
                return adType != 20 ? 0 : adType;
            default:
                if (adType != 20 && adType != 26) {
                    return 0;
                }
                return adType;
        }
    }

    /**
     * Subscriber for the initial run of adInitSource; it only logs, since fillInitParam has
     * already applied the config by then.
     */
    public static void onAdTypeDetermined() throws Exception {
        Log.debug("AdUtils", "determineAdType(): fill end!");
    }

    private Optional<AdAdapter> createDefaultAdapter() throws Exception {
        return Optional.of(new NativeAdAdapter(Globals.getInstance(), initParam, adCallback));

    }

    /**
     * Returns null while no adapter has been created or after release.
     */
    public View getAdView(final ViewGroup adContainer, int adLayout) {
        return adAdapter != null ? adAdapter.createView(adContainer, adLayout) : null;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public AdAdapter getAdAdapter() {
        return adAdapter;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isFullScreenAd() {
        // The type check lets callers treat an interstitial as full screen before its adapter
        // exists.
        return adAdapter instanceof InterstitialAdAdapter || 30 == adType;
    }

    public void setAdListener(AdStateListener adListener) {
        this.adListener = adListener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Held weakly so the controller does not keep the activity alive; null when constructed
     * without an activity or after clearActivityRef.
     */
    public WeakReference<Activity> activityRef;
    public final AdEventCallback  adCallback;


    /** Binds the ad into the container (at the anchor, when given); the result tells how it went. */
    @NonNull
    public PFAdViewResult createView(@NonNull ViewGroup adContainer, @Nullable View viewAnchor) {
        return showAdView(adContainer, viewAnchor);
    }
}
