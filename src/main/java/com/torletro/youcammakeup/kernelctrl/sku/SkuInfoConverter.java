/*
 * Converts between SkuInfo and its row forms. It builds a SkuInfo from metadata and files, splits
 * one into a SkuRow plus one SkuItemRow per metadata entry, or makes an item-less SkuInfo from
 * metadata alone.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemRow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuRow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.CollectionUtils;

import pq.ResourceReleaser;

public final class SkuInfoConverter {

    @WorkerThread
    public static SkuInfo createSkuInfo(@NonNull SkuMetadata metadata, @NonNull File infoFile, @NonNull File detailsFile, @NonNull String version) {
        ResourceReleaser.checkWorkerThread();
        SkuInfo.SkuInfoItems items = SkuInfoBuilder.buildItems(metadata, infoFile);
        // Details are parsed unless detailsFile is the EMPTY_FILE instance itself. The test is by
        // reference, so a different File with an empty path is still parsed.
        SkuInfo.SkuInfoDetails details = detailsFile != EMPTY_FILE ? SkuInfoBuilder.buildDetails(metadata, detailsFile) : SkuInfo.SkuInfoDetails.EMPTY;
        return new SkuInfo(metadata, items, details, version);
    }

    public static List<SkuItemRow> toSkuItems(@NonNull SkuInfo skuInfo) {
        SkuMetadata metadata = skuInfo.getMetadata();
        Map<String, SkuMetadata.SkuMetadataEntry> items = metadata.getEntries();
        // No entries yields an empty list. Otherwise there is one row per metadata entry, paired
        // with the item of the same guid and the SkuInfo's version.
        if (CollectionUtils.isEmpty(items)) {
            return Collections.emptyList();
        }
        List<SkuItemRow> itemRows = new ArrayList<>();
        for (Map.Entry<String, SkuMetadata.SkuMetadataEntry> item : items.entrySet()) {
            SkuMetadata.SkuMetadataEntry entry = item.getValue();
            SkuInfo.SkuInfoItem info = skuInfo.getItem(item.getKey());
            itemRows.add(new SkuItemRow(metadata, entry, info, skuInfo.getVersion()));
        }
        return itemRows;
    }

    public static SkuInfo createEmptySkuInfo(@NonNull SkuMetadata metadata) {
        return new SkuInfo(metadata, SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
    }

    public static SkuRow toSkuRow(@NonNull SkuInfo skuInfo) {
        return new SkuRow(skuInfo);
    }

    /**
     * This is the sentinel that createSkuInfo compares by identity, so pass this exact instance to
     * skip details.
     */
    public static final File EMPTY_FILE = new File("");
}
