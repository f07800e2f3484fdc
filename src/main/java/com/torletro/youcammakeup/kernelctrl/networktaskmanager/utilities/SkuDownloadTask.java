package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import rx.RxResultType;
import io.reactivex.Single;

/**
 * Brings SKUs into the SKU database: the SKUs with the given guids, or one SKU of a pack (of a
 * version). The database is brought up to date with the content server first (always when forced,
 * else when it holds none of the SKUs); the result is the SKUs as the database then holds them.
 */
public final class SkuDownloadTask {
    private final List<String> guids;
    private final String packGuid;
    private final float version;
    private final YMKPrimitiveData.SourceType sourceType;
    private final boolean force;

    private SkuDownloadTask(Builder builder) {
        guids = builder.guids;
        packGuid = builder.packGuid;
        version = builder.version;
        sourceType = builder.sourceType;
        force = builder.force;
    }

    /** The pack the SKU comes from ("" for SKUs of no pack), its version and the kind of SKU. */
    public String getPackGuid() {
        return packGuid;
    }

    public float getVersion() {
        return version;
    }

    public YMKPrimitiveData.SourceType getSourceType() {
        return sourceType;
    }

    /** Runs the download; on the I/O threads when background is set, else where it is subscribed. */
    public RxResultType<Collection<SkuMetadata>> execute(boolean background) {
        Single<Collection<SkuMetadata>> task = Single.fromCallable(() -> {
            String locale = Value.getLanguage();
            Collection<SkuMetadata> found = SkuSyncUtils.loadSkuMetadata(guids, locale, TaskContexts.TaskContext.BUILT_IN);
            if (force || found.isEmpty()) {
                SkuSyncUtils.updateSkuDatabase(TaskContexts.TaskContext.BUILT_IN);
                found = SkuSyncUtils.loadSkuMetadata(guids, locale, TaskContexts.TaskContext.BUILT_IN);
            }
            return found;
        });
        Single<Collection<SkuMetadata>> run = background ? task.subscribeOn(io.reactivex.schedulers.Schedulers.io()) : task;
        return run::subscribe;
    }

    public static final class Builder {
        private final List<String> guids;
        private final String packGuid;
        private float version;
        private YMKPrimitiveData.SourceType sourceType = YMKPrimitiveData.SourceType.SKU;
        private boolean force;

        private Builder(List<String> guids, String packGuid) {
            this.guids = guids;
            this.packGuid = packGuid;
        }

        public static Builder forSkus(List<String> guids) {
            return new Builder(guids, "");
        }

        public static Builder forPack(String packGuid, String guid) {
            return new Builder(Collections.singletonList(guid), packGuid);
        }

        public Builder setVersion(float version) {
            this.version = version;
            return this;
        }

        public Builder setSourceType(YMKPrimitiveData.SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        public SkuDownloadTask build() {
            return new SkuDownloadTask(this);
        }
    }
}
