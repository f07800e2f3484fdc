package xt;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * A single-value reactive source: RxJava's Single, with the operators under the names the app's
 * code calls them by.
 */
public final class u_2<T> extends Single<T> {
    private final SingleSource<T> source;

    private u_2(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** fromCallable */
    public static <T> u_2<T> G(Callable<? extends T> callable) {
        return new u_2<>(Single.fromCallable(callable));
    }

    /** wraps another source */
    public static <T> u_2<T> I(SingleSource<T> source) {
        return source instanceof u_2 ? (u_2<T>) source : new u_2<>(source);
    }

    /** subscribeOn */
    public u_2<T> e0(Scheduler scheduler) {
        return new u_2<>(subscribeOn(scheduler));
    }

    /** observeOn */
    public u_2<T> Q(Scheduler scheduler) {
        return new u_2<>(observeOn(scheduler));
    }

    /** map */
    public <R> u_2<R> L(Function<? super T, ? extends R> mapper) {
        return new u_2<>(map(mapper));
    }

    /** subscribe with a value consumer and an error consumer */
    public io.reactivex.disposables.Disposable G0(io.reactivex.functions.Consumer<? super T> onSuccess,
                                                   io.reactivex.functions.Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }

    /** subscribe with an observer */
    public void b(SingleObserver<? super T> observer) {
        subscribe(observer);
    }
}
