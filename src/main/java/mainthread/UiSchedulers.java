package mainthread;

import io.reactivex.Scheduler;

/**
 * The scheduler of the UI thread.
 */
public final class UiSchedulers {
    private UiSchedulers() {
    }

    public static Scheduler main() {
        return MainSchedulers.mainThread();
    }
}
