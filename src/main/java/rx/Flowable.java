package rx;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * A source of one value, as the blush panel names it: RxJava's Single, whose RxJava-named steps
 * give a Flowable again, or an Observable for the steps that end in a task.
 */
public final class Flowable<T> implements SingleSource<T>, RxResultType<T> {
    private final Single<T> single;

    Flowable(@NonNull Single<T> single) {
        this.single = single;
    }

    public static <T> Flowable<T> fromCallable(@NonNull Callable<? extends T> callable) {
        return new Flowable<>(Single.fromCallable(callable));
    }

    public static <T> Flowable<T> defer(@NonNull Callable<? extends SingleSource<? extends T>> supplier) {
        return new Flowable<>(Single.defer(supplier));
    }

    /** The value of a source of one value. */
    public static <T> Flowable<T> from(@NonNull SingleSource<T> source) {
        return new Flowable<>(Single.wrap(source));
    }

    /** Runs the action once the value has been handed on. */
    public Flowable<T> doAfterSuccess(@NonNull io.reactivex.functions.Action action) {
        return new Flowable<>(single.doAfterSuccess(value -> action.run()));
    }

    /** Only the completion (or the error), without the value. */
    public Observable ignoreElement() {
        return new Observable(single.ignoreElement());
    }

    public static <T> Flowable<T> just(@NonNull T value) {
        return new Flowable<>(Single.just(value));
    }

    public <R> Flowable<R> map(@NonNull Function<? super T, ? extends R> mapper) {
        return new Flowable<>(single.map(mapper));
    }

    public Flowable<T> subscribeOn(@NonNull Scheduler scheduler) {
        return new Flowable<>(single.subscribeOn(scheduler));
    }

    public Flowable<T> observeOn(@NonNull Scheduler scheduler) {
        return new Flowable<>(single.observeOn(scheduler));
    }

    public <R> Flowable<R> flatMap(@NonNull Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new Flowable<>(single.flatMap(mapper));
    }

    /** The task that mapper makes of the value. */
    public Observable flatMapObservable(@NonNull Function<? super T, ? extends io.reactivex.CompletableSource> mapper) {
        return new Observable(single.flatMapCompletable(mapper));
    }

    public Flowable<T> doFinally(@NonNull io.reactivex.functions.Action action) {
        return new Flowable<>(single.doFinally(action));
    }

    /** Hands the value to onSuccess, or the error to onError. */
    public io.reactivex.disposables.Disposable subscribe(@NonNull io.reactivex.functions.Consumer<? super T> onSuccess,
                                                         @NonNull io.reactivex.functions.Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    @Override
    public void subscribe(@NonNull SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
