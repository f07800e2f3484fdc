package rxutil;

import io.reactivex.CompletableObserver;
import io.reactivex.functions.Action;

/** Actions run when a stream completes; an error is logged. */
public final class RxActions {
    private RxActions() {
    }

    public static CompletableObserver wrap(Action action) {
        return Observers.fromAction(action);
    }
}
