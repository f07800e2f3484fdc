package xt;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * A reactive source of many values: RxJava's Observable, with the operators under the names the
 * app's code calls them by.
 */
public final class n_2<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public n_2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /** first: the first value, or defaultItem when the source ends with none */
    public u_2<T> g(T defaultItem) {
        return new u_2<>(first(defaultItem));
    }

    /** interval: 0, 1, 2, ... after the first delay, one each period */
    public static n_2<Long> o0(long initialDelay, long period, TimeUnit unit) {
        return new n_2<>(Observable.interval(initialDelay, period, unit));
    }

    /** interval: 0, 1, 2, ..., one each period (the first after one period) */
    public static n_2<Long> q0(long period, TimeUnit unit) {
        return new n_2<>(Observable.interval(period, unit));
    }

    /** throttleFirst: the first value of each window of the duration; the others in it are dropped */
    public n_2<T> O0(long windowDuration, TimeUnit unit) {
        return new n_2<>(throttleFirst(windowDuration, unit));
    }

    /** takeWhile: the values while the predicate holds; the stream ends at the first that fails */
    public n_2<T> N0(io.reactivex.functions.Predicate<? super T> predicate) {
        return new n_2<>(takeWhile(predicate));
    }

    /** map */
    public <R> n_2<R> v0(Function<? super T, ? extends R> mapper) {
        return new n_2<>(map(mapper));
    }

    /** observeOn */
    public n_2<T> y0(Scheduler scheduler) {
        return new n_2<>(observeOn(scheduler));
    }

    /** observeOn (the same as y0) */
    public n_2<T> u(Scheduler scheduler) {
        return y0(scheduler);
    }

    /** subscribeOn */
    public n_2<T> K0(Scheduler scheduler) {
        return new n_2<>(subscribeOn(scheduler));
    }

    /** zip: the sources' items side by side, combined by the zipper */
    public static <R> n_2<R> V0(Iterable<? extends ObservableSource<?>> sources, Function<Object[], ? extends R> zipper) {
        return new n_2<>(Observable.zip(sources, zipper));
    }

    /** doOnSubscribe */
    public n_2<T> O(Consumer<? super io.reactivex.disposables.Disposable> onSubscribe) {
        return new n_2<>(doOnSubscribe(d -> onSubscribe.accept(d)));
    }

    /** doFinally */
    public n_2<T> I(io.reactivex.functions.Action onFinally) {
        return new n_2<>(doFinally(onFinally::run));
    }

    /** subscribe */
    public io.reactivex.disposables.Disposable G0(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }

    /** subscribe (the name that the Single's subscribe has, as some callers write it) */
    /** subscribe with a consumer for each item and for an error, and an action for completion */
    public io.reactivex.disposables.Disposable H0(Consumer<? super T> onNext, Consumer<? super Throwable> onError, io.reactivex.functions.Action onComplete) {
        return subscribe(onNext, onError, onComplete::run);
    }

    public io.reactivex.disposables.Disposable c0(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return G0(onNext, onError);
    }

    /** fromCallable */
    public static <T> n_2<T> g0(java.util.concurrent.Callable<? extends T> callable) {
        return new n_2<>(Observable.fromCallable(callable));
    }

    /** just */
    public static <T> n_2<T> t0(T item) {
        return new n_2<>(Observable.just(item));
    }

    /** doOnNext */
    public n_2<T> N(io.reactivex.functions.Consumer<? super T> onNext) {
        return new n_2<>(doOnNext(onNext));
    }

    /** filter */
    public n_2<T> T(io.reactivex.functions.Predicate<? super T> predicate) {
        return new n_2<>(filter(predicate));
    }

    /** doOnDispose */
    public n_2<T> K(io.reactivex.functions.Action onDispose) {
        return new n_2<>(doOnDispose(onDispose::run));
    }


    /** fromIterable */
    public static <T> n_2<T> j0(Iterable<? extends T> items) {
        return new n_2<>(Observable.fromIterable(items));
    }

    /** concatMapSingle: each value's single, in order */
    public <R> n_2<R> d0(Function<? super T, ? extends io.reactivex.SingleSource<? extends R>> mapper) {
        return new n_2<>(concatMapSingle(mapper));
    }

    /** concatMap: each value's values, in order */
    public <R> n_2<R> U(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new n_2<>(concatMap(mapper));
    }

    /** concatMapIterable: each value's list, in order */
    public <R> n_2<R> a0(Function<? super T, ? extends Iterable<? extends R>> mapper) {
        return new n_2<>(concatMapIterable(mapper));
    }

    /** toList */
    public u_2<java.util.List<T>> S0() {
        return u_2.I(toList());
    }

    /** firstOrError: the first value, or NoSuchElementException when none comes */
    public u_2<T> C0() {
        return u_2.I(firstOrError());
    }

    /** take: at most count values */
    public n_2<T> M0(long count) {
        return new n_2<>(take(count));
    }

    /** range: count integers from start, in order */
    public static n_2<Integer> B0(int start, int count) {
        return new n_2<>(Observable.range(start, count));
    }

    /** flatMapCompletable: a task for each value, all run; done when every one is */
    public a_2 Y(Function<? super T, ? extends io.reactivex.CompletableSource> mapper) {
        return new a_2(flatMapCompletable(mapper));
    }
}
