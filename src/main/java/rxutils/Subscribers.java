package rxutils;

import io.reactivex.SingleObserver;

import cu.f_2;

/**
 * Observers made from plain consumers.
 */
public final class Subscribers {

    private Subscribers() {
    }

    /** Hands the value to the consumer; an error, or a consumer that throws, is logged. */
    public static <T> SingleObserver<T> fromConsumer(final f_2<T> consumer) {
        return rxutil.Observers.fromConsumer(consumer);
    }
}
