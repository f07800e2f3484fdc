package skudb;

import android.database.sqlite.SQLiteDatabase;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils;

import java.util.Collection;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

/**
 * Loads the metadata of every SKU stored in the database, in the saved locale.
 */
public final class SkuMetadataLoader {
    private SkuMetadataLoader() {
    }

    public static Collection<SkuMetadata> load(SQLiteDatabase db, TaskContexts.TaskContext taskContext) {
        return SkuSyncUtils.loadSkuMetadata(SkuDao.queryAllGuids(db), QuickLaunchPreferenceHelper.getLocale(), taskContext);
    }
}
