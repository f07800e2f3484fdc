package com.torletro.youcammakeup.kernelctrl.sku;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.File;

import org.apache.commons.io.FileUtils;

/** The files downloaded for a SKU: one folder per SKU and locale under the download folder. */
public final class SkuDownloader {
    private SkuDownloader() {
    }

    static File downloadFolder(SkuMetadata metadata, String locale) {
        return new File(DownloadFolderHelper.getDownloadFolder("sku"), metadata.getGuid() + (locale == null ? "" : "_" + locale));
    }

    /** Deletes what was downloaded for an older version of the SKU, so the new one is fetched. */
    public static void clearDownloaded(SkuMetadata metadata, String locale, TaskContexts.TaskContext taskContext) {
        FileUtils.deleteQuietly(downloadFolder(metadata, locale));
    }
}
