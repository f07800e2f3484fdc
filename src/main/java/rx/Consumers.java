/*
 * Observers made from a consumer, for the single-value sources of the panels.
 */
package rx;

import androidx.annotation.NonNull;

import io.reactivex.SingleObserver;

public final class Consumers {
    private Consumers() {
    }

    /** Takes the source's value with consumer; a failure of either is logged and goes no further. */
    public static <T> SingleObserver<T> wrap(@NonNull io.reactivex.functions.Consumer<? super T> consumer) {
        return reactive.Consumer.of(consumer);
    }
}
