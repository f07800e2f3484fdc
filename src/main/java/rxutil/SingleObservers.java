package rxutil;

/** Observers for single-value sources that nobody waits for. */
public final class SingleObservers {
    private SingleObservers() {
    }

    /** Drops the value; an error is logged and goes no further. */
    public static <T> RxObservers.Subscriber<T> ignoreErrors() {
        return RxObservers.empty();
    }
}
