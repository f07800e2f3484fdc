/*
 * Caches per-item makeup metadata in a local database table keyed by item id, and tags the table
 * with the UI language it was fetched in. getFromCache first compares the stored language with the
 * current one. On a mismatch it wipes the table and fails, so the caller fetches again. Otherwise
 * it looks up every tree item's id and succeeds only if every item was found. fromResponse
 * validates the server list, upserts each entry, then records the current language, which is what
 * lets the next cache read accept the rows.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import app.network.response.MakeupItemsResponse;
import app.ui.DatabaseAccess;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import media.MediaUtils;
import precondition.Preconditions2;
import collection.CollectionUtils;
import dao.MakeupItemMetadataDao;
import netcache.CachePolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeupItemMetadataCacheStrategy
        extends CacheStrategies.ResponseStrategy<List<MakeupItemMetadata>, MakeupItemsResponse> {
    /**
     * Items whose metadata is requested; their order fixes the order of the cached result list.
     */
    public final List<MakeupItemTreeManager.TreeItem> treeItems;
    /**
     * Ids of treeItems in the same order, used here only to describe this strategy in toString.
     */
    public final List<Long> itemIds;
    /**
     * Filled by fillMetadataMap during a cache read, with one entry per distinct id found in the
     * database.
     */
    public final Map<Long, MakeupItemMetadata> metadataById;

    public MakeupItemMetadataCacheStrategy(List<MakeupItemTreeManager.TreeItem> items) {
        this.treeItems = items;
        this.itemIds = new ArrayList<>(Collections2.transform(this.treeItems, item -> toItemId(item)));
        this.metadataById = new HashMap<>();
    }

    @Override
    public ListenableFuture<List<MakeupItemMetadata>> getFromCache() {
        List<MakeupItemMetadata> result;
        // Cached metadata is only valid for the language it was stored in.
        if (PreferenceHelper.getString(PREF_KEY, "").equals(Value.getLanguage())) {
            MediaUtils.runWithDatabase(DatabaseAccess.getReadableDatabase(), this::fillMetadataMap);
            // Every item must have a row. With tree ids [5, 7] and only 5 stored, the sizes are 1
            // and 2 and the read fails as a cache miss. Repeated ids in treeItems also keep the
            // map smaller than the list and cause a miss.
            if (metadataById.size() == treeItems.size()){
                result = getCachedMetadataList();
                Log.debug(getClass().getName()," " + "getFromCache" + ":" + result);
                return Futures.immediateFuture(result);
            }
            return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        } else {
            // Rows saved under another language are dropped before failing, so the response path
            // refills an emptied table.
            MakeupItemMetadataDao.clear(DatabaseAccess.getWritableDatabase());
            return Futures.immediateFailedFuture(new RuntimeException("language changed"));
        }
    }

    private void fillMetadataMap(){
        for(int i=0 ; i < this.treeItems.size(); ++i) {
            MakeupItemTreeManager.TreeItem treeItem = treeItems.get(i);
            // Items with no stored row are skipped rather than failing; the size check in
            // getFromCache turns any gap into a miss.
            MakeupItemMetadata itemMetadata = MakeupItemMetadataDao.query(DatabaseAccess.getReadableDatabase(), treeItem.id);
            if (itemMetadata != null) {
                metadataById.put(treeItem.id, itemMetadata);
            }
        }
    }

    public final List<MakeupItemMetadata> getCachedMetadataList(){
        List<MakeupItemMetadata> list = new ArrayList<>();
        for(int i=0 ; i < this.treeItems.size(); ++i) {
            long id = this.treeItems.get(i).id;
            if(metadataById.containsKey(id)){
                list.add(metadataById.get(id));
            }
        }
        return list;
    }

    @Override
    public List<MakeupItemMetadata> fromResponse(MakeupItemsResponse getMakeupItemListResponse) {
        if (getMakeupItemListResponse == null) {
            throw new RuntimeException("getMakeupItemListResponse is null");
        }

        List<MakeupItemMetadata> makeupItemMetadataList = getMakeupItemListResponse.getItems();
        if (CollectionUtils.isEmpty(makeupItemMetadataList)) {
            throw new RuntimeException("Makeup item metadata list is empty");
        }

        MediaUtils.runWithDatabase(DatabaseAccess.getWritableDatabase(), ()->saveMetadataToCache(makeupItemMetadataList));

        // The language tag is written after the rows, marking them as valid for the current
        // language on later reads.
        PreferenceHelper.setString(PREF_KEY, Value.getLanguage());
        return makeupItemMetadataList;
    }

    public static void saveMetadataToCache(List list){
        for (MakeupItemMetadata itemMetadata : (List<MakeupItemMetadata>)list) {
            if (itemMetadata != null) {
                MakeupItemMetadataDao.upsert(DatabaseAccess.getWritableDatabase(), itemMetadata.getId(), itemMetadata);
            }
        }
    }

    public static Long toItemId(MakeupItemTreeManager.TreeItem item) {
        return Preconditions2.checkNotNull(item).id;
    }

    @Override
    public CachePolicy getCachePolicy() {
        return new CachePolicy.Builder()
                .setForceUpdate(false)
                .build();
    }

    @Override
    @NonNull
    public String toString() {
        return "[GetMKItemMetadataHandler, key:" + itemIds + "]";
    }

    private static final String PREF_KEY = "MAKEUP_TEMPLATE_LANGUAGE";
}
