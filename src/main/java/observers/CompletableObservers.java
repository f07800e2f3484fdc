package observers;

import io.reactivex.functions.Action;
import rxutil.RxObservers;

/** Observers for completion-only sources that nobody waits for. */
public final class CompletableObservers {
    private CompletableObservers() {
    }

    /** Runs the action on completion; an error is logged. */
    public static <T> RxObservers.Subscriber<T> onComplete(Action action) {
        return RxObservers.onComplete(action);
    }
}
