/*
 * Observers for row loads that nobody else waits for (as rxutil.Observers).
 */
package rx;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

public final class Observers {
    private Observers() {
    }

    /** Hands the value to onSuccess; an error (also one onSuccess throws) is logged. */
    public static <T> SingleObserver<T> of(Consumer<? super T> onSuccess) {
        return rxutil.Observers.fromConsumer(onSuccess);
    }
}
