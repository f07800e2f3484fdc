package com.torletro.youcammakeup.kernelctrl.sku;

import android.util.Log;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Brings the SKU database up to date with the content server in the background: a query updates the
 * app's own (built-in) SKUs. A failed update keeps the SKUs the database holds.
 */
public final class SkuUpdater {
    private static final String TAG = "SkuUpdater";

    private SkuUpdater() {
    }

    /** Starts an update of the SKU database; it runs on an I/O thread and ends on its own. */
    public static Disposable query() {
        return Completable.fromAction(() -> {
            if (!SkuSyncUtils.updateSkuDatabase(TaskContexts.TaskContext.BUILT_IN)) {
                Log.w(TAG, "SKU update failed; the stored SKUs stay");
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> Log.w(TAG, "SKU update failed", e));
    }

    public static Disposable queryAll() {
        return query();
    }
}
