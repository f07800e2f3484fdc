package com.torletro.youcammakeup.kernelctrl.sku;

import com.pf.ymk.model.BeautyMode;

/** The SKUs of the makeup features. */
public final class SkuManager {
    /** The feature whose SKUs are face-paint patterns. */
    public static final BeautyMode facePaintType = BeautyMode.FACE_ART;

    // --- part editor: the one manager, its downloads and their files ---

    private static final SkuManager INSTANCE = new SkuManager();

    private final com.pf.common.network.NetworkTaskManager downloads = new com.pf.common.network.NetworkTaskManager();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    /** Cancels every SKU download that has not ended. */
    public void cancelAllDownloads() {
        downloads.cancelAll();
    }

    /** Drops what the manager holds: its downloads and their files. */
    public void clearAll() {
        cancelAllDownloads();
        clearDownloadCache();
    }

    /** Deletes the downloaded SKU files. */
    public static void clearDownloadCache() {
        org.apache.commons.io.FileUtils.deleteQuietly(new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getFilesDir(), "sku"));
    }

    // --- end part editor ---

    private SkuManager() {
    }
}
