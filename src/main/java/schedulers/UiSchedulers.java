/*
 * The schedulers of the user interface, as zt.UiSchedulers gives them.
 */
package schedulers;

import io.reactivex.Scheduler;

public final class UiSchedulers {
    private UiSchedulers() {
    }

    /** The main thread, where views may be touched. */
    public static Scheduler mainThread() {
        return zt.UiSchedulers.main();
    }
}
