package zt;

import io.reactivex.Scheduler;

/**
 * The main-thread scheduler under the name these callers import; RxAndroid's does the work.
 */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
