package rxutils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import cu.f_2;

/**
 * Observers made from plain consumers.
 */
public final class Subscribers {

    private Subscribers() {
    }

    /** Hands the value to the consumer; an error, or a consumer that throws, is logged. */
    public static <T> SingleObserver<T> fromConsumer(final f_2<T> consumer) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T value) {
                try {
                    consumer.accept(value);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    ErrorHandler.ERROR_CONSUMER.accept(e);
                } catch (Exception ignored) {
                    // the logger does not throw
                }
            }
        };
    }
}
