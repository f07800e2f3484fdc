/*
 * Wraps an RxJava Completable in an immutable value. fromRunnable builds it, runOn returns a new
 * instance with subscribeOn applied, and subscribe starts the work. Nothing runs until subscribe
 * is called.
 */
package reactive;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Work without a result, run when subscribed, on the scheduler that runOn names.
 */
public final class AsyncAction {
    private final Completable completable;

    private AsyncAction(Completable completable) {
        this.completable = completable;
    }

    public static AsyncAction fromRunnable(Runnable runnable) {
        return new AsyncAction(Completable.fromRunnable(runnable));
    }

    public AsyncAction runOn(Scheduler scheduler) {
        // The receiver keeps its old scheduler, so the returned instance must be the one
        // subscribed.
        return new AsyncAction(completable.subscribeOn(scheduler));
    }

    public Disposable subscribe(Action onComplete, Consumer<? super Throwable> onError) {
        final Disposable disposable = completable.subscribe(onComplete, onError);
        // The returned Disposable only forwards dispose and isDisposed to the inner subscription.
        return new Disposable() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
