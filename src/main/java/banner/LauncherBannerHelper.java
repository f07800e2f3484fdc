package banner;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.network.DownloadRequest;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;

import java.io.File;
import java.net.URI;
import java.util.List;

import app.network.request.BannerRequests;
import app.network.response.BannerResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdEventListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.BannerHandler;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import widget.IndicatorView;

/**
 * The launcher's banners: load() asks the content server for the banners of the top banner, of
 * the two banner tiles and of the subscription promotion and keeps them (BannerHandler), then
 * downloads the top banners' pictures into the banner folder; createRefresher() shows the kept top banners in the launcher's pager.
 */
public final class LauncherBannerHelper {
    private static final String TAG = "LauncherBannerHelper";
    private static final BannerUtils.BannerAdUnitType[] TILE_TYPES = {
            BannerUtils.BannerAdUnitType.DEDEFP, BannerUtils.BannerAdUnitType.ONE_ON_ONE};

    /** The refreshers made and not yet released. */
    private static final java.util.Set<LauncherBannerRefresher> LIVE = new java.util.LinkedHashSet<>();

    private LauncherBannerHelper() {
    }

    /** Told whether the kept top banners changed, so the shown ones are out of date. */
    public interface RefreshCallback {
        void onRefreshNeeded(boolean needRefresh);
    }

    /** Told, on the main thread, when a load has ended. */
    public interface LoadCallback {
        void onComplete();
    }

    /** How a load asks: DEFAULT keeps an answer only when the banners changed. */
    public enum LoadMode {
        DEFAULT
    }

    /** The top banners' ad unit type for the store the app is in. */
    public static BannerUtils.BannerAdUnitType topBannerType() {
        return StoreProvider.CURRENT.isChina()
                ? BannerUtils.BannerAdUnitType.YMK_CHINA_LAUNCHER_BANNER : BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER;
    }

    /** The folder of the downloaded top banner pictures. */
    public static File getBannerFolder() {
        return new File(Globals.getAppContext().getFilesDir(), "launcher_top_banners");
    }

    /** The picture file of a top banner. */
    public static File pictureOf(BannerResponse.Banner banner) {
        return new File(getBannerFolder(), banner.bannerId);
    }

    /** The address of the first kept top banner whose picture is not on the device yet; "" when none. */
    public static String getPendingBannerUrl() {
        for (BannerResponse.Banner banner : BannerUtils.getBanners(topBannerType().getId())) {
            if (!TextUtils.isEmpty(banner.imageUrl) && !pictureOf(banner).isFile()) {
                return banner.imageUrl;
            }
        }
        return "";
    }

    /**
     * Fetches and keeps the banners (off the main thread) and downloads the missing top banner
     * pictures; then the refresh callback hears whether the top banners changed and the load
     * callback (when given) that the load has ended. A failed fetch changes nothing.
     */
    public static void load(@Nullable LoadCallback loadCallback, LoadMode mode, @Nullable RefreshCallback refreshCallback) {
        fetchAll(loadCallback, null, refreshCallback);
    }

    /**
     * The same load, whose download callback hears the folder of the banner pictures once they
     * are all on the device, or why the load failed.
     */
    public static void load(@Nullable FutureCallback<File> downloadCallback, LoadMode mode, @Nullable RefreshCallback refreshCallback) {
        fetchAll(null, downloadCallback, refreshCallback);
    }

    private static void fetchAll(@Nullable LoadCallback loadCallback, @Nullable FutureCallback<File> downloadCallback,
                                 @Nullable RefreshCallback refreshCallback) {
        final boolean[] changed = {false};
        Completable.fromAction(() -> {
            changed[0] = fetch(topBannerType());
            for (BannerUtils.BannerAdUnitType type : TILE_TYPES) {
                fetch(type);
            }
            fetch(BannerUtils.BannerAdUnitType.PROMOTE_SUBSCRIPTION);
            for (BannerResponse.Banner banner : BannerUtils.getBanners(topBannerType().getId())) {
                if (!TextUtils.isEmpty(banner.imageUrl) && !pictureOf(banner).isFile()) {
                    new DownloadRequest.Builder().url(URI.create(banner.imageUrl)).file(pictureOf(banner)).build().blockingGet();
                    changed[0] = true;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            if (refreshCallback != null) {
                refreshCallback.onRefreshNeeded(changed[0]);
            }
            if (loadCallback != null) {
                loadCallback.onComplete();
            }
            if (downloadCallback != null) {
                downloadCallback.onSuccess(getBannerFolder());
            }
        }, e -> {
            Log.w(TAG, "launcher banners", e);
            if (loadCallback != null) {
                loadCallback.onComplete();
            }
            if (downloadCallback != null) {
                downloadCallback.onFailure(e);
            }
        });
    }

    /** Asks for the banners of the type and keeps them; true when they differ from the kept ones. */
    private static boolean fetch(BannerUtils.BannerAdUnitType type) throws Exception {
        HttpRequest request = BannerRequests.buildBannerRequest(type, "", "");
        BannerResponse response = BannerRequests.jsonConverter.fromJson(request.send(), BannerResponse.class);
        boolean changed = !BannerUtils.shouldSkip(type.getId(), "launcher", response) && BannerUtils.hasUpdate(type.getId(), response);
        new BannerHandler(type.getId(), "launcher", false).processNetworkResponse(response);
        return changed;
    }

    /**
     * Shows the kept top banners in the pager, starting at the banner whose picture is at
     * startUrl (the first when null); with adRequested the launcher banner ad takes the first page.
     */
    public static LauncherBannerRefresher createRefresher(Activity activity, Fragment fragment, ViewPager pager,
                                                          ViewPager overlayPager, IndicatorView indicator,
                                                          @Nullable AdEventListener adListener, boolean adRequested,
                                                          @Nullable LauncherFragment.TopBannerCallback reloadCallback,
                                                          @Nullable String startUrl) {
        List<BannerResponse.Banner> banners = BannerUtils.getBanners(topBannerType().getId());
        LauncherBannerRefresher refresher = new LauncherBannerRefresher(activity, fragment, pager, overlayPager, indicator,
                banners, adListener, adRequested, reloadCallback, startUrl);
        LIVE.add(refresher);
        return refresher;
    }

    /** Stops the refresher and lets go of its pages and ad. */
    public static void release(LauncherBannerRefresher refresher) {
        LIVE.remove(refresher);
        refresher.stop();
        refresher.release();
    }

    /** Stops and lets go of every refresher still showing banners. */
    public static void clearAll() {
        for (LauncherBannerRefresher refresher : new java.util.ArrayList<>(LIVE)) {
            release(refresher);
        }
    }
}
