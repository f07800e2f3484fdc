package xt;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Callable;

import cu.ResponseMapper;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * A stream of values that the live panels load their rows with: RxJava's Flowable, whose steps
 * give this type again. The steps keep the values' order.
 */
public final class Flowable<T> implements org.reactivestreams.Publisher<T> {
    private final io.reactivex.Flowable<T> flowable;

    Flowable(@NonNull io.reactivex.Flowable<T> flowable) {
        this.flowable = flowable;
    }

    /** The one value that supplier makes, made for each subscriber when it subscribes. */
    public static <T> Flowable<T> defer(@NonNull Callable<? extends T> supplier) {
        return new Flowable<>(io.reactivex.Flowable.<T>fromCallable(supplier));
    }

    /** The items of the lists that the stream mapper makes of each value hands on, one by one. */
    public <R> Flowable<R> flatMap(@NonNull ResponseMapper<? super T, ? extends org.reactivestreams.Publisher<? extends List<? extends R>>> mapper) {
        return new Flowable<>(flowable.<List<? extends R>>concatMap(value -> mapper.apply(value)).concatMapIterable(list -> list));
    }

    /** The answer of the request that mapper makes of each value. */
    public <R> Flowable<R> flatMap(@NonNull Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new Flowable<>(flowable.concatMapSingle(mapper));
    }

    /** All the values, as one list once the stream ends. */
    public Flowable<List<T>> toList() {
        return new Flowable<>(flowable.toList().toFlowable());
    }

    public Flowable<T> subscribeOn(@NonNull Scheduler scheduler) {
        return new Flowable<>(flowable.subscribeOn(scheduler));
    }

    /** The same as subscribeOn: the work runs on the scheduler's threads. */
    public Flowable<T> compose(@NonNull Scheduler scheduler) {
        return subscribeOn(scheduler);
    }

    public Flowable<T> observeOn(@NonNull Scheduler scheduler) {
        return new Flowable<>(flowable.observeOn(scheduler));
    }

    /** Runs the action once the stream ends, fails or is disposed of. */
    public Flowable<T> doFinally(@NonNull Action action) {
        return new Flowable<>(flowable.doFinally(action));
    }

    /** Hands each value to onNext, or the error to onError. */
    public Disposable subscribe(@NonNull Consumer<? super T> onNext, @NonNull Consumer<? super Throwable> onError) {
        return flowable.subscribe(onNext, onError);
    }

    @Override
    public void subscribe(org.reactivestreams.Subscriber<? super T> subscriber) {
        flowable.subscribe(subscriber);
    }
}
