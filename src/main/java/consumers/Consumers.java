package consumers;

import io.reactivex.functions.Consumer;

/**
 * Consumers for streams.
 */
public final class Consumers {
    private static final Consumer<Object> EMPTY = value -> {
    };

    private Consumers() {
    }

    /** Takes a value (or error) and does nothing with it. */
    @SuppressWarnings("unchecked")
    public static <T> Consumer<T> empty() {
        return (Consumer<T>) EMPTY;
    }
}
