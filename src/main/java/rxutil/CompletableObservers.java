package rxutil;

import io.reactivex.functions.Action;

/** Observers for completion-only sources that nobody waits for. */
public final class CompletableObservers {
    private CompletableObservers() {
    }

    /** Does nothing on completion; an error is logged and goes no further. */
    public static <T> RxObservers.Subscriber<T> ignoreErrors() {
        return RxObservers.empty();
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> RxObservers.Subscriber<T> onComplete(Action action) {
        return RxObservers.onComplete(action);
    }
}
