package async;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import disposables.LoadDisposable;

/**
 * Work that ends done or in an error: RxJava's Completable, with its operators under the names
 * that the app's code calls them by, each giving a CompletableTask again.
 */
public final class CompletableTask {
    private final Completable completable;

    private CompletableTask(Completable completable) {
        this.completable = completable;
    }

    public static CompletableTask fromAction(Action action) {
        return new CompletableTask(Completable.fromAction(action));
    }

    public CompletableTask subscribeOn(Scheduler scheduler) {
        return new CompletableTask(completable.subscribeOn(scheduler));
    }

    public CompletableTask observeOn(Scheduler scheduler) {
        return new CompletableTask(completable.observeOn(scheduler));
    }

    public CompletableTask doFinally(Action action) {
        return new CompletableTask(completable.doFinally(action));
    }

    public LoadDisposable subscribe(Action onComplete, Consumer<? super Throwable> onError) {
        return new LoadDisposable(completable.subscribe(onComplete, onError));
    }
}
