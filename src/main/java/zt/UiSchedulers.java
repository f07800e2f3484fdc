package zt;

import io.reactivex.Scheduler;

/**
 * The schedulers of the user interface.
 */
public final class UiSchedulers {
    private UiSchedulers() {
    }

    /** The main thread, where views may be touched. */
    public static Scheduler main() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
