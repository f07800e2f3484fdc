package skudb;

import android.database.sqlite.SQLiteDatabase;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils;

import java.util.Collection;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

/**
 * Loads the metadata of every SKU stored in the database, in the app's language (the one the SKU
 * sync stores them in and SkuManager.findSku reads).
 */
public final class SkuMetadataLoader {
    private SkuMetadataLoader() {
    }

    public static Collection<SkuMetadata> load(SQLiteDatabase db, TaskContexts.TaskContext taskContext) {
        return SkuSyncUtils.loadSkuMetadata(SkuDao.queryAllGuids(db), com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage(), taskContext);
    }
}
