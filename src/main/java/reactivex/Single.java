package reactivex;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * A source of one value, as the eye colour panel names it: RxJava's Single, whose RxJava-named
 * steps give a Single again, or a Completable for the steps that end in a task.
 */
public final class Single<T> implements io.reactivex.SingleSource<T> {
    private final io.reactivex.Single<T> single;

    private Single(@NonNull io.reactivex.Single<T> single) {
        this.single = single;
    }

    public static <T> Single<T> just(T value) {
        return new Single<>(io.reactivex.Single.just(value));
    }

    public static <T> Single<T> fromCallable(@NonNull Callable<? extends T> callable) {
        return new Single<>(io.reactivex.Single.fromCallable(callable));
    }

    public static <T> Single<T> defer(@NonNull Callable<? extends io.reactivex.SingleSource<? extends T>> supplier) {
        return new Single<>(io.reactivex.Single.defer(supplier));
    }

    public Single<T> subscribeOn(@NonNull Scheduler scheduler) {
        return new Single<>(single.subscribeOn(scheduler));
    }

    public Single<T> observeOn(@NonNull Scheduler scheduler) {
        return new Single<>(single.observeOn(scheduler));
    }

    public <R> Single<R> map(@NonNull Function<? super T, ? extends R> mapper) {
        return new Single<>(single.map(mapper));
    }

    public <R> Single<R> flatMap(@NonNull Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper) {
        return new Single<>(single.flatMap(mapper));
    }

    public Single<T> doOnSuccess(@NonNull io.reactivex.functions.Consumer<? super T> onSuccess) {
        return new Single<>(single.doOnSuccess(onSuccess));
    }

    /** The task that ends when the value comes; the value itself is dropped. */
    public Completable ignoreElement() {
        return new Completable(single.ignoreElement());
    }

    public Completable flatMapCompletable(@NonNull Function<? super T, ? extends io.reactivex.CompletableSource> mapper) {
        return new Completable(single.flatMapCompletable(mapper));
    }

    /** This value, given only once the task has completed. */
    Single<T> delayAfter(@NonNull io.reactivex.CompletableSource task) {
        return new Single<>(io.reactivex.Completable.wrap(task).andThen(single));
    }

    @Override
    public void subscribe(@NonNull SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
