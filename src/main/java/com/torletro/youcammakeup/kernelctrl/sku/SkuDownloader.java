package com.torletro.youcammakeup.kernelctrl.sku;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * The files downloaded for a SKU: one folder per SKU and locale under the download folder, with one
 * folder in it for each kind of file.
 */
public final class SkuDownloader {
    private SkuDownloader() {
    }

    static File downloadFolder(SkuMetadata metadata, String locale) {
        return new File(DownloadFolderHelper.getSkuFolderPath(folderName(metadata, locale)));
    }

    static String folderName(SkuMetadata metadata, String locale) {
        return metadata.getGuid() + (locale == null ? "" : "_" + locale);
    }

    /** The kinds of files that a SKU has besides its template. */
    public enum DownloadType {
        IMAGE_ZIP,
        DFP_ZIP
    }

    /** What is downloaded for one SKU: its metadata, and the locale its files are for (null: any). */
    public static class DownloadItem {
        private final SkuMetadata metadata;
        private final DownloadType type;
        private final String locale;

        public DownloadItem(SkuMetadata metadata) {
            this(metadata, null, null);
        }

        DownloadItem(SkuMetadata metadata, DownloadType type, String locale) {
            this.metadata = metadata;
            this.type = type;
            this.locale = locale;
        }

        public SkuMetadata getMetadata() {
            return metadata;
        }

        public String getGuid() {
            return metadata.getGuid();
        }

        public DownloadType getType() {
            return type;
        }

        /** The SKU folder that the item's files go to: the folder of its kind in the SKU's folder. */
        public String getFolderName() {
            return folderName(metadata, locale) + (type == null ? "" : File.separator + type);
        }
    }

    public static DownloadItem createDownloadItem(SkuMetadata metadata, DownloadType type, String locale) {
        return new DownloadItem(metadata, type, locale);
    }

    /** The folder that the item's files are unpacked into. */
    public static String getDownloadLocation(DownloadItem item, TaskContexts.TaskContext taskContext) {
        return DownloadFolderHelper.getSkuFolderPath(item.getFolderName());
    }

    /** Deletes what was downloaded for an older version of the SKU, so the new one is fetched. */
    public static void clearDownloaded(SkuMetadata metadata, String locale, TaskContexts.TaskContext taskContext) {
        FileUtils.deleteQuietly(downloadFolder(metadata, locale));
    }
}
