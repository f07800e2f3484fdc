package jr;

import rxutil.RxObservers;

/** The observer of a completion-only source that nobody waits for, under its short name: a() ignores the outcome (CompletableObservers.ignoreResult). */
public final class a_2 {
    private a_2() {
    }

    public static <T> RxObservers.Subscriber<T> a() {
        return CompletableObservers.ignoreResult();
    }
}
