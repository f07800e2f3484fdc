package callbacks;

import io.reactivex.functions.Consumer;

/** A consumer that takes a stream's value, or its error, and does nothing with it. */
public final class NoOpCallbacks {
    private NoOpCallbacks() {
    }

    public static <T> Consumer<T> instance() {
        return rxinternal.RxFunctions.emptyConsumer();
    }
}
