/*
 * Checks when LowMemoryRestriction switches features off, using device memory and the low-RAM flag
 * set through the ActivityManager shadow, and how the ModifiedDateCacheUtils caches store, key and
 * clear their data and dates.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.common.collect.ImmutableList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The low-memory feature switches and the modified-date caches. */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /**
     * Takes kilobytes and stores bytes (times 1024), so the bounds below can be written in
     * kilobytes.
     */
    private static void setMemory(long kilobytes, boolean lowRam) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = kilobytes * 1024;
        shadowOf(manager).setMemoryInfo(info);
        shadowOf(manager).setIsLowRamDevice(lowRam);
    }

    @Test
    public void memoryBoundsAreInclusiveAndDifferPerFeature() {
        // 2097152 KB is 2 GiB; banner and cards are restricted at exactly this amount, so their
        // bounds are inclusive, while horoscope is not, so its bound is lower.
        setMemory(2097152, false);
        assertTrue(LowMemoryRestriction.isBannerRestricted());
        assertTrue(LowMemoryRestriction.isCardsRestricted());
        assertFalse(LowMemoryRestriction.isHoroscopeRestricted());

        // One kilobyte above the bound lifts the banner restriction.
        setMemory(2097153, false);
        assertFalse(LowMemoryRestriction.isBannerRestricted());

        // At 1153433 KB both horoscope and the bc page are restricted, so their bounds sit at or
        // above this amount.
        setMemory(1153433, false);
        assertTrue(LowMemoryRestriction.isHoroscopeRestricted());
        assertTrue(LowMemoryRestriction.isBcPageRestricted());
    }

    @Test
    public void aLowRamModelRestrictsAllButTheMemoryOnlyChecks() {
        // 8L << 20 KB is 8 GiB, above every bound, so any restriction here comes from the low-RAM
        // flag alone; banner and bc page ignore that flag.
        setMemory(8L << 20, true);
        assertTrue(LowMemoryRestriction.isLowMemoryDevice());
        assertTrue(LowMemoryRestriction.isCardsRestricted());
        assertTrue(LowMemoryRestriction.isRetouchRestricted());
        assertFalse(LowMemoryRestriction.isBannerRestricted());
        assertFalse(LowMemoryRestriction.isBcPageRestricted());
    }

    @Test
    public void unknownMemoryIsNotRestricted() {
        // A total of 0 is treated as unknown and never as below a bound.
        setMemory(0, false);
        assertFalse(LowMemoryRestriction.DisableItem.ACNE.isBelowMemoryBound());
    }

    @Test
    public void cachedDataAndDateAreKeptApartAndClearedTogether() throws Exception {
        ModifiedDateCacheUtils cache = ModifiedDateCacheUtils.CUSTOMER_STATUS;
        assertNull(cache.getCachedData());
        assertEquals(0L, cache.getLastModifiedDate());

        // Saving data leaves the date at 0; the two are stored under separate keys.
        cache.saveCachedData(new JSONObject().put("status", 3));
        assertEquals(3, cache.getCachedData().getInt("status"));
        assertEquals(0L, cache.getLastModifiedDate());
        cache.setLastModifiedDate(1234L);
        assertEquals(1234L, cache.getLastModifiedDate());
        // Each cache constant has its own keys, so data saved in one is not seen in another.
        assertNull(ModifiedDateCacheUtils.BRAND_SKU_STATUS.getCachedData());

        cache.clearCache();
        assertNull(cache.getCachedData());
        assertEquals(0L, cache.getLastModifiedDate());
    }

    @Test
    public void allCacheKeysNameDataThenDate() {
        // getAllKeys lists each cache's data key then its date key, with the caches in the order
        // LuxuryCustomerStatus, CustomerStatus, BrandSkuStatus.
        assertEquals(ImmutableList.of(
                "ModifiedDateCache_LuxuryCustomerStatus", "LuxuryCustomerStatus_LAST_MODIFIED_DATE",
                "ModifiedDateCache_CustomerStatus", "CustomerStatus_LAST_MODIFIED_DATE",
                "ModifiedDateCache_BrandSkuStatus", "BrandSkuStatus_LAST_MODIFIED_DATE"),
                ImmutableList.copyOf(ModifiedDateCacheUtils.CacheKeys.getAllKeys()));

        // The old-keys flag starts false and stays true once markOldKeysRemoved has run.
        assertFalse(ModifiedDateCacheUtils.isOldKeysRemoved());
        ModifiedDateCacheUtils.markOldKeysRemoved();
        assertTrue(ModifiedDateCacheUtils.isOldKeysRemoved());
    }
}
