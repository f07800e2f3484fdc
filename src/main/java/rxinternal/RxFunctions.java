package rxinternal;

import io.reactivex.functions.Consumer;

/** Functions for streams that nobody else waits for. */
public final class RxFunctions {
    private static final Consumer<Object> EMPTY = value -> {
    };

    private RxFunctions() {
    }

    /** Takes a value (or an error) and does nothing with it. */
    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> emptyConsumer() {
        return (Consumer<T>) EMPTY;
    }
}
