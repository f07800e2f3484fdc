package subscribers;

import rxutil.RxObservers;

/** The observer of a single-value source whose value nobody needs: an error is logged. */
public final class DefaultSingleObserver {
    private DefaultSingleObserver() {
    }

    public static <T> RxObservers.Subscriber<T> create() {
        return RxObservers.empty();
    }
}
