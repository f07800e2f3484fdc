/*
 * Keeps one process-wide ads cache, built lazily and guarded by CACHE_LOCK. getAds creates it on
 * first use through createAdsCache, which builds a Factory cache that refreshes when expired.
 * Responses without ads or a result are rejected. The action passed to r clears cachedAds under
 * the same lock, so the next getAds call builds a fresh cache. setCachedAds takes no lock itself,
 * so writers are expected to hold getCacheLock, as that action does.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetAdsResponse;
import com.pf.common.utility.CacheStrategies;

import app.helpers.PeriodicCacheUtils;

import io.reactivex.functions.Function;

import trace.TraceLogger;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

public final class AdsCache {

    public static final Object CACHE_LOCK = new Object();

    /**
     * Volatile so the unlocked read in getAds sees either null or a fully built cache reference.
     */
    public static volatile xt.a_2 cachedAds;

    @NonNull
    public static xt.a_2 createAdsCache() {
        return new Factory.Builder()
                .setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                .build()
                .map(new Function<GetAdsResponse, GetAdsResponse>() {
                    @Override
                    public GetAdsResponse apply(@io.reactivex.annotations.NonNull GetAdsResponse res) throws Exception {
                        // A response missing ads or ads.result becomes a NullPointerException
                        // instead of being passed on as a valid value.
                        if (res.ads == null || res.ads.result == null) {
                            throw new NullPointerException("Ad is null");
                        }
                        return res;
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Takes the lock getAds uses, so clearing cannot interleave with the
                        // check-and-create step.
                        synchronized (getCacheLock()) {
                            setCachedAds(null);
                        }
                    }
                })
                .cache()
                .ignoreElement().to(xt.a_2::new);
    }

    public static boolean isNativeAdQueryNeeded() {
        // The trace section wraps only the isNeedQuery call, so its timing covers just the
        // periodic-cache check.
        TraceLogger.Section traceLogger = TraceLogger.start("AdNetworkUtility", " - isNeedQuery-  PeriodicCacheUtils.NATIVE_AD.isNeedQuery");
        boolean res = PeriodicCacheUtils.NATIVE_AD.isNeedQuery();
        traceLogger.close();
        return res;
    }

    // Lazily creates the shared cache using double-checked locking
    @NonNull
    public static xt.a_2 getAds() {
        // Reads the volatile field once, so the fast path returns the same reference it tested
        // against null.
        xt.a_2 ads = cachedAds;
        if (ads == null) {
            synchronized (getCacheLock()) {
                // Checked again inside the lock because another thread may have built the cache
                // between the first read and acquiring the lock.
                if (cachedAds == null) {
                    cachedAds = createAdsCache();
                }
                ads = cachedAds;
            }
        }
        return ads;
    }

    public static Object getCacheLock() {
        return CACHE_LOCK;
    }

    /**
     * Returns its argument so a caller can assign and use the value in one expression.
     */
    public static xt.a_2 setCachedAds(xt.a_2 o) {
        cachedAds = o;
        return o;
    }
}
