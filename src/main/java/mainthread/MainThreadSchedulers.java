package mainthread;

import io.reactivex.Scheduler;

/**
 * The scheduler of the main thread.
 */
public final class MainThreadSchedulers {
    private MainThreadSchedulers() {
    }

    public static Scheduler main() {
        return MainSchedulers.mainThread();
    }
}
