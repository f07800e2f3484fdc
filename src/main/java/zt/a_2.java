package zt;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main-thread scheduler.
 */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler c() {
        return AndroidSchedulers.mainThread();
    }
}
