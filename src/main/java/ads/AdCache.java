package ads;

import app.ads.AdsCache;

/** The cached ad settings (app.ads.AdsCache). */
public final class AdCache {
    private AdCache() {
    }

    /** Drops the cached ads, so that the next request fetches them again. */
    public static void clear() {
        synchronized (AdsCache.getCacheLock()) {
            AdsCache.setCachedAds(null);
        }
    }
}
