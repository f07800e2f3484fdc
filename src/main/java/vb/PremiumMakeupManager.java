/*
 * The premium lip-art items of the live camera: whether lip art is offered, the downloads of its
 * items (found by the lip-art sync), their preview for a user without premium, the colours kept for
 * a lip-art palette and whether the pattern just deleted was still worn by a look.
 */
package vb;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.pf.common.network.DownloadTask;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.DatabaseAccess;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import io.reactivex.functions.Consumer;

public enum PremiumMakeupManager {
    INSTANCE;

    /** The colours last applied with each lip-art palette. */
    private final Map<String, List<YMKPrimitiveData.EyebrowDataSet>> savedColors = new ConcurrentHashMap<>();
    private volatile boolean patternInUse;

    /** Lip art is a photo feature: a camera that records video does not offer it. */
    public boolean isLipArtDisabled(boolean videoMode) {
        return videoMode;
    }

    /** Whether lip art has items to offer: patterns of it are stored. Read on the database threads. */
    public io.reactivex.Single<Boolean> fetchLipArtStatus() {
        return io.reactivex.Single.fromCallable(() -> !database.PatternDao.queryGuids(DatabaseAccess.getReadableDatabase(), "LIP_ART").isEmpty())
                .subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * Downloads the lip-art item (as the last sync found it; a sync runs first when it found none),
     * telling its progress on the main thread.
     */
    public io.reactivex.Single<DownloadTask.Result> download(String guid, Consumer<DownloadTask.Progress> onProgress) {
        return io.reactivex.Single.fromCallable(() -> findItem(guid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(item -> MakeupDownloadHelper.RequestBuilder.forItem(item)
                        .setCategoryId(CategoryType.toId(CategoryType.LIP_ART))
                        .build()
                        .toTask()
                        .progress(onProgress, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
    }

    private MakeupItemMetadata findItem(String guid) throws Exception {
        MakeupItemMetadata item = LipArtManager.INSTANCE.find(guid);
        if (item == null) {
            LipArtManager.INSTANCE.syncCategory(CategoryType.LIP_ART);
            item = LipArtManager.INSTANCE.find(guid);
        }
        if (item == null) {
            throw new IllegalArgumentException("no lip-art item " + guid);
        }
        return item;
    }

    /** The preview the store shows a user without premium for the lip-art pattern. */
    public io.reactivex.Single<IAPStruct.PayloadPreviewInfo> getPreviewInfo(String patternGuid) {
        return io.reactivex.Single.fromCallable(() -> {
            final IAPStruct.PayloadPreviewInfo info = new IAPStruct.PayloadPreviewInfo();
            info.type = "LipArt";
            info.guid = patternGuid;
            final MakeupItemMetadata item = LipArtManager.INSTANCE.find(patternGuid);
            info.thumbnail = item != null && item.getThumbnailUri() != null ? item.getThumbnailUri().toString() : "";
            info.itemList = new ArrayList<>();
            return info;
        });
    }

    /** Tells the user that the network failed (the download or the sync could not reach the server). */
    public void showNetworkError(@Nullable Throwable error, Activity activity) {
        com.pf.common.utility.Log.w("PremiumMakeupManager", "network error", error);
        VideoConsultationUtility.showNetworkErrorDialog(activity);
    }

    /** Keeps the colours applied with the lip-art palette. */
    public void saveColors(String paletteGuid, List<YMKPrimitiveData.EyebrowDataSet> colors) {
        savedColors.put(paletteGuid, new ArrayList<>(colors));
    }

    /** Whether the pattern deleted last was still worn by a look. */
    public void setPatternInUse(boolean inUse) {
        patternInUse = inUse;
    }
}
