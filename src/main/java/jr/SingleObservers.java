package jr;

import rxutil.RxObservers;

/** Observers for single-value sources that nobody waits for. */
public final class SingleObservers {
    private SingleObservers() {
    }

    /** Drops the value; an error is logged. */
    public static <T> RxObservers.Subscriber<T> ignoreResult() {
        return RxObservers.empty();
    }
}
