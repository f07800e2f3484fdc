package schedulers;

import io.reactivex.Scheduler;

/** The main thread's scheduler, as RxAndroid gives it. */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
