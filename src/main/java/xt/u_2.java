/*
 * A single-value reactive source: RxJava's Single under the app's name, with the operators the
 * app calls by these names (K = just, L = map, c0 = subscribe with success and error consumers).
 */
package xt;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public abstract class u_2<T> extends Single<T> {

    /** A u_2 that emits what source emits. */
    public static <T> u_2<T> of(final SingleSource<T> source) {
        if (source instanceof u_2) {
            return (u_2<T>) source;
        }
        return new u_2<T>() {
            @Override
            protected void subscribeActual(SingleObserver<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }

    public static <T> u_2<T> K(T item) {
        return of(Single.just(item));
    }

    public final <R> u_2<R> L(Function<? super T, ? extends R> mapper) {
        return of(map(mapper));
    }

    public final Disposable c0(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }
}
