package rxutil;

import io.reactivex.functions.Action;

/** Observers made from an action, for completion-only sources that nobody else waits for. */
public final class ActionHelper {
    private ActionHelper() {
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> RxObservers.Subscriber<T> observer(Action action) {
        return RxObservers.onComplete(action);
    }
}
