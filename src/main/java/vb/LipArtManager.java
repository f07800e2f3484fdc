/*
 * The lip-art items offered on the content server: a sync asks the server for the lip-art
 * category's items and keeps each item's record in the local makeup-item table, where the panels
 * and the downloads find them.
 */
package vb;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.common.utility.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.request.MakeupItemRequests;
import app.network.response.MakeupItemsResponse;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;

public enum LipArtManager {
    INSTANCE;

    private static final String TAG = "LipArtManager";

    /** The items the server offered at the last sync, by guid. */
    private final Map<String, MakeupItemMetadata> items = new ConcurrentHashMap<>();

    /** Asks the server for the items of the type's category and keeps them; runs on the I/O threads. */
    public xt.a_2 sync(String typeName) {
        return xt.a_2.D(() -> syncCategory(CategoryType.valueOf(typeName.toUpperCase(java.util.Locale.US)))).R(io.reactivex.schedulers.Schedulers.io());
    }

    @WorkerThread
    void syncCategory(CategoryType category) throws Exception {
        final String body = MakeupItemRequests.buildMakeupItemRequest(CategoryType.toId(category), "", null).send();
        final List<MakeupItemMetadata> list = new MakeupItemsResponse(body).getItems();
        if (list == null) {
            Log.w(TAG, "no items of " + category);
            return;
        }
        for (MakeupItemMetadata item : list) {
            items.put(item.getGuid(), item);
            final android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db != null) {
                dao.MakeupItemMetadataDao.upsert(db, item.getId(), item);
            }
        }
    }

    /** The item of this guid that a sync found; null when none did. */
    @Nullable
    MakeupItemMetadata find(String guid) {
        return items.get(guid);
    }
}
