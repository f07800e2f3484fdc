package rxutils;

import io.reactivex.SingleObserver;

import io.reactivex.functions.Consumer;

/**
 * Observers made from plain consumers.
 */
public final class Subscribers {

    private Subscribers() {
    }

    /** Hands the value to the consumer; an error, or a consumer that throws, is logged. */
    public static <T> SingleObserver<T> fromConsumer(final Consumer<T> consumer) {
        return rxutil.Observers.fromConsumer(consumer);
    }
}
