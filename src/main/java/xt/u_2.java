package xt;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * A single-value reactive source: RxJava's Single over another source. Callers use Single's own
 * operators; only xt.a_2 and app.reactive.Flowable still build this class.
 */
public class u_2<T> extends Single<T> {
    private final SingleSource<T> source;

    public u_2(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** wraps another source */
    public static <T> u_2<T> I(SingleSource<T> source) {
        return source instanceof u_2 ? (u_2<T>) source : new u_2<>(source);
    }
}
