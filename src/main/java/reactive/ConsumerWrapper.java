package reactive;

import androidx.annotation.NonNull;

import io.reactivex.SingleObserver;

/** Observers made from a consumer (see Consumer): failures are logged and go no further. */
public final class ConsumerWrapper {
    private ConsumerWrapper() {
    }

    public static <T> SingleObserver<T> wrap(@NonNull io.reactivex.functions.Consumer<? super T> consumer) {
        return Consumer.of(consumer);
    }
}
