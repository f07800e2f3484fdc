/*
 * Loads makeup category metadata for a list of category configs, from the local database when
 * possible and otherwise from the network. A cached read fills an in-memory map by id and succeeds
 * only when every config has a row. A language change since the last network save wipes the table
 * first. A network response updates or inserts each category and records the language. The policy
 * reads the same map, so with a non-empty config list it reports expired before any cached read.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.Log;

import app.ui.DatabaseAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.CollectionUtils;

import app.network.response.MKCategoryMetadataResponse;
import cache.CachePolicy;
import category.CategoryMetadata;
import category.CategoryMetadataDao;
import checks.Preconditions2;

public class MKCategoryMetadataHandler extends CacheStrategies.CacheHandler<List<CategoryMetadata>, MKCategoryMetadataResponse> {

    public final List<MakeupItemTreeManager.CategoryConfig> categoryConfigs;
    public final List<Long> categoryIds;
    /**
     * Filled only by getFromCache and cleared on a language change. The policy check and
     * processNetworkResponse read it, but a network response does not add to it.
     */
    public final Map<Long, CategoryMetadata> categoryCache = new HashMap<>();

    public MKCategoryMetadataHandler(List<MakeupItemTreeManager.CategoryConfig> configs) {
        categoryConfigs = configs;
        // The ids keep the config order, so collectCachedCategories returns categories in that
        // order.
        categoryIds = new ArrayList<>(Collections2.transform(categoryConfigs, MKCategoryMetadataHandler::toCategoryId));
    }

    @Override
    public ListenableFuture<List<CategoryMetadata>> getFromCache() {
        // When the stored language differs from the current one, the whole table and the map are
        // cleared and the read fails, which forces a network fetch.
        if (!PreferenceHelper.getString("MAKEUP_CATEGORY_LANGUAGE", "").equals(Value.getLanguage())) {
            CategoryMetadataDao.deleteAll(DatabaseAccess.getWritableDatabase2());
            categoryCache.clear();
            return Futures.immediateFailedFuture(new RuntimeException("language changed"));
        }

        final int CATEGORY_SIZE = categoryConfigs.size();
        for (int index = 0; index < CATEGORY_SIZE; ++index) {
            MakeupItemTreeManager.CategoryConfig config = categoryConfigs.get(index);
            CategoryMetadata category = CategoryMetadataDao.query(DatabaseAccess.getReadableDatabase2(), config.id);
            if (category != null) {
                categoryCache.put(config.id, category);
            }
        }

        // Duplicate config ids shrink the map but not the list, so they always make this check
        // fail. For example, three configs with two rows found gives 2 against 3, and the read
        // fails.
        if (categoryCache.size() != categoryConfigs.size()) {
            return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        } else {
            List<CategoryMetadata> categories = collectCachedCategories();
            Log.debug(getClass().getName(), " getFromCache:" + categories);
            return Futures.immediateFuture(categories);
        }
    }

    /**
     * Skips ids with no entry and follows the order of categoryIds, not the order of the map.
     */
    public final List<CategoryMetadata> collectCachedCategories() {
        final List<CategoryMetadata> categories = new ArrayList<>();
        for (long id : categoryIds) {
            if (categoryCache.containsKey(id)) {
                categories.add(categoryCache.get(id));
            }
        }
        return categories;
    }

    /**
     * Returns true at the first config whose id is missing from the map or whose cached version
     * differs from the config's version. Returns false for an empty config list.
     */
    public final boolean hasMissingCategories() {
        for (MakeupItemTreeManager.CategoryConfig config : categoryConfigs) {
            if (!categoryCache.containsKey(config.id) ||
                    !isSameVersion(categoryCache.get(config.id), config)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<CategoryMetadata> processNetworkResponse(MKCategoryMetadataResponse categoryResponse) {
        // A null response or an empty category list throws before anything is written, so the
        // language preference stays unchanged.
        if (categoryResponse == null || CollectionUtils.isEmpty(categoryResponse.getCategories())) {
            throw new NullPointerException("getCategoryResponse is null");
        }

        final List<CategoryMetadata> categories = categoryResponse.getCategories();
        if (CollectionUtils.isEmpty(categories)) {
            throw new RuntimeException("category metadata response is empty");
        }

        final int COUNT = categories.size();
        for (int i = 0; i < COUNT; ++i) {
            CategoryMetadata cat = categories.get(i);
            if (cat != null) {
                // A category already in the map is updated, with its changed flag set by comparing
                // versions; otherwise it is inserted. Null categories are skipped.
                CategoryMetadata localCategory = categoryCache.get(cat.getId());
                if (localCategory != null) {
                    cat.setChanged(localCategory.getVersion() != cat.getVersion());
                    CategoryMetadataDao.update(DatabaseAccess.getWritableDatabase2(), cat);
                } else {
                    CategoryMetadataDao.insert(DatabaseAccess.getWritableDatabase2(), cat.getId(), cat);
                }
            }
        }

        // The language is recorded only after all writes, so the next cached read accepts the
        // table for this language.
        PreferenceHelper.putString("MAKEUP_CATEGORY_LANGUAGE", Value.getLanguage());

        return categories;
    }

    public static Long toCategoryId(MakeupItemTreeManager.CategoryConfig configItem) {
        return Preconditions2.checkNotNull(configItem).id;
    }

    public static boolean isSameVersion(@Nullable CategoryMetadata category, @NonNull MakeupItemTreeManager.CategoryConfig configItem) {
        return category != null && category.getVersion() == configItem.version;
    }

    @Override
    public CachePolicy cachePolicy() {
        // if cache is broken, refresh it.
        return new CachePolicy.Builder().setExpired(hasMissingCategories()).build();
    }


    @Override
    @NonNull
    public String toString() {return "[GetMKCategoryMetadataHandler, key:" + categoryIds + "]";}
}
