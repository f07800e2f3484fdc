package reactive;

import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Takes the value of a single-value source with a consumer; a failure of the source, or of the
 * consumer, is logged and goes no further.
 */
public final class Consumer<T> implements SingleObserver<T> {
    private static final String TAG = "Consumer";

    private final io.reactivex.functions.Consumer<? super T> consumer;

    private Consumer(@NonNull io.reactivex.functions.Consumer<? super T> consumer) {
        this.consumer = consumer;
    }

    public static <T> Consumer<T> of(@NonNull io.reactivex.functions.Consumer<? super T> consumer) {
        return new Consumer<>(consumer);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onSuccess(@NonNull T value) {
        try {
            consumer.accept(value);
        } catch (Throwable t) {
            Log.w(TAG, "consumer failed", t);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Log.w(TAG, "source failed", e);
    }
}
