package reactive;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.disposables.Disposable;

/**
 * Work that ends in one value or an error: RxJava's Single, with its operators under the names
 * that the app's code calls them by, each giving a Task again.
 */
public final class Task<T> {
    private final Single<T> single;

    public Task(Single<T> single) {
        this.single = single;
    }

    public static <T> Task<T> just(T value) {
        return new Task<>(Single.just(value));
    }

    public Task<T> subscribeOn(Scheduler scheduler) {
        return new Task<>(single.subscribeOn(scheduler));
    }

    public Task<T> observeOn(Scheduler scheduler) {
        return new Task<>(single.observeOn(scheduler));
    }

    public <R> Task<R> map(Function<? super T, ? extends R> mapper) {
        return new Task<>(single.map(mapper));
    }

    public Task<T> doOnError(Consumer<? super Throwable> onError) {
        return new Task<>(single.doOnError(onError));
    }

    /** On an error, the value of the other task instead. */
    public Task<T> onErrorResumeNext(Task<? extends T> other) {
        return new Task<>(single.onErrorResumeNext(other.single.map(value -> (T) value)));
    }

    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }
}
