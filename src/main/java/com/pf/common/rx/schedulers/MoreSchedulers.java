package com.pf.common.rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app runs its streams on: background work, and the UI thread.
 */
public final class MoreSchedulers {
    private MoreSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler uiThread() {
        return AndroidSchedulers.mainThread();
    }
}
