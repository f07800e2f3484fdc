package rxhelpers;

import io.reactivex.CompletableObserver;
import io.reactivex.functions.Action;

import rxutil.Observers;

/** Completion observers: run an action when a stream completes; an error is logged. */
public final class Actions {
    private Actions() {
    }

    /** Does nothing on completion. */
    public static CompletableObserver noOp() {
        return Observers.empty();
    }

    public static CompletableObserver noop() {
        return Observers.empty();
    }

    public static CompletableObserver run(Action action) {
        return Observers.fromAction(action);
    }

    public static CompletableObserver onComplete(Action action) {
        return Observers.fromAction(action);
    }
}
