package com.torletro.youcammakeup.kernelctrl.sku;

import com.pf.ymk.model.BeautyMode;

/** The SKUs of the makeup features. */
public final class SkuManager {
    /** The feature whose SKUs are face-paint patterns. */
    public static final BeautyMode facePaintType = BeautyMode.FACE_ART;

    private SkuManager() {
    }

    // --- part data ---

    private static final java.util.Set<Long> cancelledTasks = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Stops the SKU task of this id at its next check. */
    public static void cancelTask(long taskId) {
        cancelledTasks.add(taskId);
    }

    public static boolean isTaskCancelled(long taskId) {
        return cancelledTasks.contains(taskId);
    }

    /** Every SKU guid in the local SKU table, deleted ones included. */
    public static java.util.Collection<String> getAllSkuGuids() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryAllGuids(app.ui.DatabaseAccess.getReadableDatabase2());
    }
}
