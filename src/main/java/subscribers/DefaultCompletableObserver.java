package subscribers;

import rxutil.RxObservers;

/** The observer of a completion-only source that nobody waits for: an error is logged. */
public final class DefaultCompletableObserver {
    private DefaultCompletableObserver() {
    }

    public static <T> RxObservers.Subscriber<T> create() {
        return RxObservers.empty();
    }
}
