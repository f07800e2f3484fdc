package rxutil;

import io.reactivex.functions.Consumer;

/** Observers made from a consumer, for sources that nobody else waits for. */
public final class ConsumerHelper {
    private ConsumerHelper() {
    }

    /** Hands each value to the consumer; an error is logged. */
    public static <T> RxObservers.Subscriber<T> observer(Consumer<? super T> consumer) {
        return RxObservers.onSuccess(consumer);
    }
}
