/*
 * The banners' rules: which ad unit types there are, when a fetched answer is kept, how long each
 * banner of a kept answer shows and when it is fetched again, and whether the subscription
 * promotion is to be shown.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner;

import android.text.TextUtils;
import android.view.View;

import app.network.request.BannerRequests;
import app.network.response.BannerResponse;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BannerUtils {
    /** How long a banner shows when the server set no time. */
    public static final long DEFAULT_DISPLAY_MILLIS = TimeUnit.SECONDS.toMillis(5);
    /** How long a banner stays before it is fetched again when the server set no time. */
    public static final long DEFAULT_REFRESH_MILLIS = TimeUnit.MINUTES.toMillis(10);

    private BannerUtils() {
    }

    /** The places that show banners; each is asked for by its own ad unit id. */
    public enum BannerAdUnitType {
        GENERIC_LAUNCHER_BANNER("launcher_banner"),
        YMK_CHINA_LAUNCHER_BANNER("launcher_banner_cn"),
        DEDEFP("launcher_tile"),
        ONE_ON_ONE("one_on_one_tile"),
        DEFAULT_LANDING_BRAND("landing_brand"),
        PROMOTE_SUBSCRIPTION("promote_subscription");

        /** The type's name as the server and the stored banners know it. */
        public final String type;
        public final String unitName;

        BannerAdUnitType(String type) {
            this.type = type;
            this.unitName = type;
        }

        public String getId() {
            return type;
        }

        public String getValue() {
            return type;
        }

        public List<String> getAdUnitIds() {
            return Collections.singletonList(type);
        }
    }

    /** Told whether the banners need to be fetched again. */
    public interface RefreshListener {
        void onRefresh(boolean needRefresh);
    }

    /**
     * Whether a fetched answer is to be left out: none, an answer whose status is not OK, or one
     * that holds no ad unit of the type.
     */
    public static boolean shouldSkip(String adUnitType, String placement, BannerResponse data) {
        if (data == null || !"OK".equalsIgnoreCase(data.status)) {
            return true;
        }
        return findAdUnit(data, adUnitType) == null;
    }

    /** Whether the answer's ad unit of the type changed since the kept answer (or none is kept). */
    public static boolean hasUpdate(String adUnitType, BannerResponse data) {
        BannerResponse.AdUnit fresh = findAdUnit(data, adUnitType);
        BannerResponse.AdUnit kept = findAdUnit(getKept(adUnitType), adUnitType);
        return kept == null || fresh == null || kept.lastModified != fresh.lastModified;
    }

    /** The kept banners of the ad unit type, in order; none when nothing is kept. */
    public static List<BannerResponse.Banner> getBanners(String adUnitType) {
        BannerResponse.AdUnit unit = findAdUnit(getKept(adUnitType), adUnitType);
        return unit != null ? unit.getBanners() : Collections.<BannerResponse.Banner>emptyList();
    }

    /** How long the banner at the position shows, in milliseconds. */
    public static long getDisplayDuration(String adUnitType, int index) {
        BannerResponse.Banner banner = getBanner(adUnitType, index);
        return banner != null && banner.displayDuration > 0 ? TimeUnit.SECONDS.toMillis(banner.displayDuration) : DEFAULT_DISPLAY_MILLIS;
    }

    /** After how long the banner at the position is fetched again, in milliseconds. */
    public static long getRefreshInterval(String adUnitType, int index) {
        BannerResponse.Banner banner = getBanner(adUnitType, index);
        return banner != null && banner.refreshInterval > 0 ? TimeUnit.SECONDS.toMillis(banner.refreshInterval) : DEFAULT_REFRESH_MILLIS;
    }

    /** After how long the banner at the position gives way to the next, in milliseconds. */
    public static long getRotationInterval(String adUnitType, int index) {
        BannerResponse.Banner banner = getBanner(adUnitType, index);
        return banner != null && banner.rotationInterval > 0 ? TimeUnit.SECONDS.toMillis(banner.rotationInterval) : getDisplayDuration(adUnitType, index);
    }

    /** Whether the launcher has banners to show. */
    public static boolean isBannerEnabled() {
        return !getBanners(BannerAdUnitType.GENERIC_LAUNCHER_BANNER.type).isEmpty();
    }

    /** Marks the launcher's banners out of date, so the banner view's next load fetches them. */
    public static void refresh(View launcherBanner) {
        BannerPreferences.setLastUpdateTime(BannerAdUnitType.GENERIC_LAUNCHER_BANNER.type, 0L);
        BannerPreferences.setLastUpdateTime(BannerAdUnitType.YMK_CHINA_LAUNCHER_BANNER.type, 0L);
    }

    /** Forgets the kept banners and the launcher's request sequence. */
    public static void reset() {
        clearCache();
        BannerRequests.sequenceCounter.set(0);
        BannerRequests.lastBannerRequestTime = 0;
    }

    public static void clearCache() {
        BannerPreferences.clear();
    }

    /** The subscription promotion shows to a user who has not subscribed, when the server sent one. */
    public static boolean shouldShowPromoteSubscribe() {
        if (IAPInfo.getInstance().isSubscribed()) {
            return false;
        }
        BannerResponse promote = parse(BannerPreferences.getPromoteSubscriptionJson());
        BannerResponse.AdUnit unit = findAdUnit(promote, BannerAdUnitType.PROMOTE_SUBSCRIPTION.type);
        return unit != null && !unit.getBanners().isEmpty();
    }

    /** The launcher's promotion tile at the slot (0, 1, ...), from the kept tile banners; null when there is none. */
    public static BannerResponse.Banner getTileBanner(int slot) {
        List<BannerResponse.Banner> banners = getBanners(BannerAdUnitType.DEDEFP.type);
        return slot < banners.size() ? banners.get(slot) : null;
    }

    /** The subscription promotion's first banner (its picture and link); null when the server sent none. */
    public static BannerResponse.Banner getPromoteSubscribeBanner() {
        List<BannerResponse.Banner> banners = getBanners(BannerAdUnitType.PROMOTE_SUBSCRIPTION.type);
        return banners.isEmpty() ? null : banners.get(0);
    }

    public static boolean shouldShowPromote() {
        return shouldShowPromoteSubscribe();
    }

    private static BannerResponse.AdUnit findAdUnit(BannerResponse data, String adUnitType) {
        if (data == null) {
            return null;
        }
        for (BannerResponse.AdUnit unit : data.getAdUnits()) {
            if (TextUtils.equals(adUnitType, unit.adUnitType)) {
                return unit;
            }
        }
        return null;
    }

    private static BannerResponse getKept(String adUnitType) {
        return parse(BannerAdUnitType.PROMOTE_SUBSCRIPTION.type.equals(adUnitType)
                ? BannerPreferences.getPromoteSubscriptionJson() : BannerPreferences.getBannerJson(adUnitType));
    }

    private static BannerResponse.Banner getBanner(String adUnitType, int index) {
        List<BannerResponse.Banner> banners = getBanners(adUnitType);
        return index >= 0 && index < banners.size() ? banners.get(index) : null;
    }

    private static BannerResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return BannerRequests.jsonConverter.fromJson(json, BannerResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
