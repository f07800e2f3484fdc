package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.NetworkTaskManager;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import rxfutures.FutureSingles;
import io.reactivex.Single;

/**
 * Downloads a makeup item of a product (a premium look the user may use): the item's stored
 * metadata names its file, which MakeupDownloadHelper fetches into the item's folder. The result
 * is the item's guid once its files are there.
 */
public final class DownloadTask {
    private final String productGuid;
    private final String guid;
    private final NetworkTaskManager.TaskPriority priority;
    private final YMKPrimitiveData.SourceType sourceType;

    private DownloadTask(Builder builder) {
        productGuid = builder.productGuid;
        guid = builder.guid;
        priority = builder.priority;
        sourceType = builder.sourceType;
    }

    /** The kind of item the download is (a premium item, a collection's look, ...). */
    public YMKPrimitiveData.SourceType getSourceType() {
        return sourceType;
    }

    /** Starts the download (again, when force is set, even if the item's files are there). */
    public Single<String> start(boolean force) {
        return Single.fromCallable(() -> app.prefs.LookPrefs.getMetadata(guid, MakeupItemMetadata.EMPTY))
                .flatMap(metadata -> {
                    if (metadata == MakeupItemMetadata.EMPTY) {
                        throw new java.io.FileNotFoundException("no metadata of " + guid + " (product " + productGuid + ")");
                    }
                    return FutureSingles.from(MakeupDownloadHelper.RequestBuilder.forItem(metadata).setForceDownload(force)
                            .build().setPriority(priority).toTask().start(), com.pf.common.concurrent.CallingThread.ANY);
                })
                .map(result -> guid);
    }

    public static final class Builder {
        private final String productGuid;
        private final String guid;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private YMKPrimitiveData.SourceType sourceType = YMKPrimitiveData.SourceType.DOWNLOAD;

        private Builder(String productGuid, String guid) {
            this.productGuid = productGuid;
            this.guid = guid;
        }

        public static Builder create(String productGuid, String guid) {
            return new Builder(productGuid, guid);
        }

        public Builder priority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder sourceType(YMKPrimitiveData.SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
