/*
 * Keeps a cached JSON object and its last-modified timestamp in preferences for each of three
 * named caches. Each constant derives a store name and two keys from its constructor string.
 * Callers read and write the data and the date separately, so keeping them in step is up to the
 * caller. A separate store holds a one-time flag, and CacheKeys can wipe the cache keys of all
 * constants at once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import utils.PreferenceStore;

import org.json.JSONObject;

import helpers.JsonUtils;

public enum ModifiedDateCacheUtils {
    LUXURY_STATUS("LuxuryCustomerStatus"),
    CUSTOMER_STATUS("CustomerStatus"),
    BRAND_SKU_STATUS("BrandSkuStatus")
    ;

    public static final class CacheKeys {
        public static Iterable<String> getAllKeys() {
            // This list repeats the constants' constructor arguments. A new constant needs its
            // name added here too, or clearAllCaches() will miss its keys.
            final Iterable<String> cacheKeys = ImmutableList.of("LuxuryCustomerStatus",
                                                                "CustomerStatus",
                                                                "BrandSkuStatus");
            final ImmutableList.Builder<String> keysBuilder = ImmutableList.builder();
            for (final String key : cacheKeys) {
                final String cachePreferenceKey = "ModifiedDateCache_" + key;
                // For "CustomerStatus" this yields "ModifiedDateCache_CustomerStatus" and
                // "CustomerStatus_LAST_MODIFIED_DATE". The built list holds six keys, with the
                // data key before the date key for each name.
                final String modifiedDateKey = key + "_LAST_MODIFIED_DATE";
                keysBuilder.add(cachePreferenceKey);
                keysBuilder.add(modifiedDateKey);
            }
            return keysBuilder.build();
        }

        @WorkerThread
        public static void clearAllCaches() {
            // Removes the keys through PreferenceHelper's shared instance, not through the
            // per-constant PreferenceStore that clearCache() uses.
            PreferenceHelper.getInstance().removeKeys(getAllKeys());
        }
    }

    private final PreferenceStore preferences;
    private final String cachePreferenceKeey;
    private final String modifiedDateKay;

    ModifiedDateCacheUtils(final String cachePreferenceKey) {
        // The store name and the data key are the same string.
        this.preferences = new PreferenceStore("ModifiedDateCache_" + cachePreferenceKey);
        this.cachePreferenceKeey = "ModifiedDateCache_" + cachePreferenceKey;
        this.modifiedDateKay = cachePreferenceKey + "_LAST_MODIFIED_DATE";
    }

    /**
     * Holds only the OLD_KEYS_REMOVED flag, which reads false until markOldKeysRemoved() is
     * called.
     */
    public static final PreferenceStore oldPreferences = new PreferenceStore("ModifiedDateCacheOldKey");

    public static boolean isOldKeysRemoved() {
        return oldPreferences.getBoolean("OLD_KEYS_REMOVED", false);
    }

    public static void markOldKeysRemoved() {
        oldPreferences.putBoolean("OLD_KEYS_REMOVED", true);
    }

    public void clearCache() {
        preferences.removeKeys(Lists.newArrayList(cachePreferenceKeey, modifiedDateKay));
    }

    @Nullable
    public JSONObject getCachedData() {
        // A missing entry is read as an empty string and passed to the parser, so the result is
        // nullable.
        final String cachedRawData = preferences.getString(cachePreferenceKeey, "");
        return JsonUtils.parseObject(cachedRawData);
    }

    public long getLastModifiedDate() {
        // Returns 0 when no date has been stored, including after clearCache().
        return preferences.getLong(modifiedDateKay, 0L);
    }

    public void saveCachedData(final JSONObject data) {
        // Does not touch the date key. A null data argument throws NullPointerException.
        preferences.putString(cachePreferenceKeey, data.toString());
    }

    public void setLastModifiedDate(final long lastModifiedDate) {
        preferences.putLong(modifiedDateKay, lastModifiedDate);
    }
}
