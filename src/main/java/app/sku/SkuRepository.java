/*
 * Declares the read and refresh operations callers use to get SKU metadata, SkuInfo, SkuItem
 * entries and ids. Lookups go by single id, id collection, item subtype or SkuQuery. Every
 * object-returning method is annotated NonNull, so implementations have to return a value or an
 * empty collection rather than null.
 */
package app.sku;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.pf.ymk.model.ItemSubType;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.util.Collection;
import java.util.List;

import pb.SkuItem;

public interface SkuRepository {
    @NonNull
    SkuMetadata findMetadata(@NonNull String str, @NonNull Collection<String> collection);

    @NonNull
    SkuMetadata getMetadataForId(@NonNull String str, boolean flag);

    /**
     * Takes the subtypes as varargs, so a call may pass none, one or several.
     */
    @NonNull
    Collection<SkuMetadata> getMetadataBySubType(@NonNull String str, ItemSubType... subTypes);

    @NonNull
    SkuInfo getSkuInfoOrDefault(@NonNull String str, boolean flag);

    @NonNull
    SkuInfo getSkuInfoById(@NonNull String str);

    @NonNull
    List<SkuInfo> getSkuInfoList(@NonNull SkuQuery skuQuery);

    @NonNull
    List<String> getSkuIds(@NonNull SkuQuery skuQuery);

    @NonNull
    List<SkuItem> getSkuItems(@NonNull SkuQuery skuQuery);

    @NonNull
    List<SkuMetadata> getSkuMetadataList(@NonNull SkuQuery skuQuery);

    @NonNull
    SkuInfo getSkuInfo(@NonNull String str, @NonNull Collection<String> collection);

    @NonNull
    Collection<SkuInfo> getSkuInfos(Collection<String> collection, String str, boolean flag);


    /**
     * Marked WorkerThread, so callers must run it off the main thread; it reads through the
     * database handle the caller passes in.
     */
    @WorkerThread
    @NonNull
    SkuMetadata readMetadataFromDb(SQLiteDatabase db, @NonNull String str, boolean flag);

    boolean hasSku(@NonNull String str, boolean flag);

    boolean refreshSkus(@NonNull Collection<String> collection, boolean flag);

    @NonNull
    Collection<SkuItem> getSkuItemCollection(@NonNull SkuQuery query);

    @NonNull
    Collection<SkuMetadata> queryMetadata(Collection<String> collection, boolean runSync);

    @NonNull
    Collection<SkuInfo> loadSkuInfos(Collection<String> collection, boolean flag);
}
