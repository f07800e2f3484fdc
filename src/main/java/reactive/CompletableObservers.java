package reactive;

import io.reactivex.CompletableObserver;
import io.reactivex.functions.Action;

import rxutil.Observers;

/** Completion observers: run an action when a stream completes; an error is logged. */
public final class CompletableObservers {
    private CompletableObservers() {
    }

    public static CompletableObserver onComplete(Action action) {
        return Observers.fromAction(action);
    }
}
