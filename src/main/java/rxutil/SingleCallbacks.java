package rxutil;

/** Observers for single-value sources that nobody waits for. */
public final class SingleCallbacks {
    private SingleCallbacks() {
    }

    /** Drops the value; an error is logged. */
    public static <T> RxObservers.Subscriber<T> ignore() {
        return RxObservers.empty();
    }
}
