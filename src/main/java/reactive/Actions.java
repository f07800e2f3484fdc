package reactive;

import io.reactivex.functions.Action;
import rxutil.RxObservers;

/** Observers for sources that nobody waits for. */
public final class Actions {
    private Actions() {
    }

    /** Drops the outcome; an error is logged. */
    public static <T> RxObservers.Subscriber<T> ignoreResult() {
        return RxObservers.empty();
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> RxObservers.Subscriber<T> onComplete(Action action) {
        return RxObservers.onComplete(action);
    }
}
