package xt;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The app's short name for RxJava's Single: it hands every call on to the served Single.
 * G = fromCallable, K = just, L = map, Q = observeOn, c0 = subscribe(onSuccess, onError).
 */
public class u_2<T> extends Single<T> {

    private final Single<T> source;

    public u_2(Single<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> u_2<T> G(Callable<? extends T> callable) {
        return new u_2<>(Single.fromCallable(callable));
    }

    public static <T> u_2<T> K(T value) {
        return new u_2<>(Single.just(value));
    }

    public final <R> u_2<R> L(Function<? super T, ? extends R> mapper) {
        return new u_2<>(map(mapper));
    }

    public final u_2<T> Q(Scheduler scheduler) {
        return new u_2<>(observeOn(scheduler));
    }

    public final Disposable c0(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }
}
