package callbacks;

import io.reactivex.functions.Consumer;

/** A consumer that takes a stream's value, or its error, and does nothing with it. */
public final class NoOpCallbacks {
    private static final Consumer<Object> INSTANCE = value -> {
    };

    private NoOpCallbacks() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> instance() {
        return (Consumer<T>) INSTANCE;
    }
}
