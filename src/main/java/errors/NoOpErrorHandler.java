package errors;

import rxutil.RxObservers;

/** The observer of a stream that nobody waits for: it takes the outcome; an error is logged. */
public final class NoOpErrorHandler {
    private NoOpErrorHandler() {
    }

    public static <T> RxObservers.Subscriber<T> get() {
        return RxObservers.empty();
    }
}
