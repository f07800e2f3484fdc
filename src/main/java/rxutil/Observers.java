package rxutil;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Observers for streams that nobody else waits for: they run the given action or consumer on
 * success, and log errors (errors.ErrorHandler).
 */
public final class Observers {
    private Observers() {
    }

    /** Runs onComplete when the stream completes; an error is logged. */
    public static CompletableObserver fromAction(final Action onComplete) {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                try {
                    onComplete.run();
                } catch (Throwable t) {
                    onError(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
            }
        };
    }

    /** Does nothing on completion; an error is logged. */
    public static CompletableObserver empty() {
        return fromAction(() -> {
        });
    }

    public static CompletableObserver ignore() {
        return empty();
    }

    /** Hands the value to onSuccess; an error is logged. */
    public static <T> SingleObserver<T> fromConsumer(final Consumer<? super T> onSuccess) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T value) {
                try {
                    onSuccess.accept(value);
                } catch (Throwable t) {
                    onError(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
            }
        };
    }

    /** An observer of a single value or of completion that only logs an error. */
    public static final class ErrorLogger<T> implements SingleObserver<T>, CompletableObserver {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(T value) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }
    }

    static void logError(Throwable e) {
        try {
            errors.ErrorHandler.DEFAULT.accept(e);
        } catch (Exception ignored) {
            // logging does not throw
        }
    }
}
