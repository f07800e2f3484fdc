package rx;

import rxutil.RxObservers;

/** Observers for sources that nobody waits for. */
public final class RxSubscribers {
    private RxSubscribers() {
    }

    /** Drops the outcome; an error is logged. */
    public static <T> RxObservers.Subscriber<T> ignoreResult() {
        return RxObservers.empty();
    }
}
