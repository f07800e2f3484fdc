package rxutil;

import androidx.annotation.NonNull;

import com.pf.common.utility.Log;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Observers for streams that nobody else waits for: one observer fits a single-value, a
 * completion-only, a many-value or a maybe source. It hands each value to a consumer and the end
 * to an action, when given; an error, or a failure of the consumer or action, is logged.
 */
public final class RxObservers {
    private static final String TAG = "RxObservers";

    private RxObservers() {
    }

    /** Does nothing with the values or the end; an error is logged. */
    public static <T> Subscriber<T> empty() {
        return new Subscriber<>(null, null);
    }

    /** Runs the action when the stream completes; an error is logged. */
    public static <T> Subscriber<T> onComplete(@NonNull Action onComplete) {
        return new Subscriber<>(null, onComplete);
    }

    /** Hands each value to the consumer; an error is logged. */
    public static <T> Subscriber<T> onSuccess(@NonNull Consumer<? super T> onSuccess) {
        return new Subscriber<>(onSuccess, null);
    }

    /** Logs an error of a stream, with its tag. */
    public static void logError(Throwable e) {
        Log.e(TAG, e);
    }

    public static final class Subscriber<T> implements SingleObserver<T>, CompletableObserver, Observer<T>, MaybeObserver<T> {
        private final Consumer<? super T> onValue;
        private final Action onEnd;

        Subscriber(Consumer<? super T> onValue, Action onEnd) {
            this.onValue = onValue;
            this.onEnd = onEnd;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
        }

        @Override
        public void onSuccess(@NonNull T value) {
            onNext(value);
        }

        @Override
        public void onNext(@NonNull T value) {
            if (onValue == null) {
                return;
            }
            try {
                onValue.accept(value);
            } catch (Throwable t) {
                logError(t);
            }
        }

        @Override
        public void onComplete() {
            if (onEnd == null) {
                return;
            }
            try {
                onEnd.run();
            } catch (Throwable t) {
                logError(t);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            logError(e);
        }
    }
}
