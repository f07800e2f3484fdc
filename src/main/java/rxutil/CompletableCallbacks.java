package rxutil;

import io.reactivex.functions.Action;

/** Observers for completion-only sources that nobody waits for. */
public final class CompletableCallbacks {
    private CompletableCallbacks() {
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> RxObservers.Subscriber<T> onComplete(Action action) {
        return RxObservers.onComplete(action);
    }
}
