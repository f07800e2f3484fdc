package xt;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * A single-value request that hands on to RxJava's Single: where its answer arrives and who
 * receives it.
 */
public final class RxSingle<T> implements RxResultType<T> {
    private final Single<T> single;

    private RxSingle(Single<T> single) {
        this.single = single;
    }

    public static <T> RxSingle<T> of(SingleSource<T> source) {
        return source instanceof RxSingle ? (RxSingle<T>) source : new RxSingle<>(Single.wrap(source));
    }

    public RxSingle<T> observeOn(Scheduler scheduler) {
        return new RxSingle<>(single.observeOn(scheduler));
    }

    public <E extends SingleObserver<? super T>> E subscribeWith(E observer) {
        return single.subscribeWith(observer);
    }

    /** Runs the request that mapper makes of this one's answer, and answers with its answer. */
    public <R> RxSingle<R> flatMap(io.reactivex.functions.Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new RxSingle<>(single.flatMap(mapper));
    }

    /** Tells onError a failure before it goes on to the subscriber. */
    public RxSingle<T> doOnError(io.reactivex.functions.Consumer<? super Throwable> onError) {
        return new RxSingle<>(single.doOnError(onError));
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
