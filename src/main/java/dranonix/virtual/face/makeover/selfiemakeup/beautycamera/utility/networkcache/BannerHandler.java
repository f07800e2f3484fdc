/*
 * Handles banner responses for one ad unit type and placement. A network response is written to
 * banner preferences when it is not skipped and either a refresh is forced or the data has an
 * update. Only the default landing brand type also puts the response into the shared banner JSON
 * cache. Cached reads and the cache policy both come from that shared cache.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerPreferences;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;

import app.network.request.BannerRequests;
import app.network.response.BannerResponse;
import cache.CachePolicy;

public class BannerHandler extends CacheStrategies.CacheHandler<BannerResponse, BannerResponse> {

    public final String placement;
    public final String adUnitType;
    public final boolean forceRefresh;
    public final CacheProviders.BannerHelper bannerCache = CacheProviders.JSONCacheProviders.INSTANCE.bannerCacheHelper;

    public BannerHandler(@NonNull String type, @NonNull String pla, boolean force) {
        adUnitType = type;
        placement = pla;
        forceRefresh = force;
    }

    @Override
    public BannerResponse processNetworkResponse(BannerResponse data) {
        // Skipped data leaves both the stored JSON and the last update time untouched, but it can
        // still reach the banner cache below.
        if (!BannerUtils.shouldSkip(adUnitType, placement, data)) {
            if (forceRefresh || BannerUtils.hasUpdate(adUnitType, data)) {
                String bannerJson = BannerRequests.jsonConverter.toJson(data, BannerResponse.class);
                // The subscription-promotion type keeps two copies of the same JSON. Every other
                // type is stored under its own ad unit type.
                if (BannerUtils.BannerAdUnitType.PROMOTE_SUBSCRIPTION.getValue().equals(adUnitType)) {
                    BannerPreferences.setPromoteSubscriptionJson(bannerJson);
                    BannerPreferences.setLastPromoteSubscriptionJson(bannerJson);
                } else {
                    BannerPreferences.setBannerJson(adUnitType, bannerJson);
                }
            }
            // This runs for every response that is not skipped, even one whose JSON was not stored
            // because nothing changed.
            BannerPreferences.setLastUpdateTime(adUnitType, System.currentTimeMillis());
        }

        if (BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND.getValue().equals(adUnitType)) {
            bannerCache.put2(data);
        }

        return data;
    }

    /**
     * Reads the shared banner cache helper no matter which ad unit type this handler has. It
     * returns the value at once, without a network call.
     */
    @Override
    public ListenableFuture<BannerResponse> getFromCache() {
        return Futures.<BannerResponse>immediateFuture(bannerCache.get());
    }

    @Override
    public CachePolicy cachePolicy() {
        return bannerCache.getStore().getCachePolicy();
    }
}
