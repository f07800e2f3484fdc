package helpers;

/**
 * The launcher banner caches under the names the test pages use; they are the stores of
 * AdCacheStore.
 */
public final class BannerCaches {
    public static final AdCacheStore current = AdCacheStore.CURRENT;
    public static final AdCacheStore next = AdCacheStore.NEXT;
    public static final AdCacheStore extra = AdCacheStore.SECONDARY;
    public static final AdCacheStore currentSecondary = AdCacheStore.ALTERNATE_CURRENT;

    private BannerCaches() {
    }
}
