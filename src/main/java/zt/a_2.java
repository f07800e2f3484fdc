package zt;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The schedulers of Android's threads.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The main (UI) thread.
     */
    public static Scheduler c() {
        return AndroidSchedulers.mainThread();
    }
}
