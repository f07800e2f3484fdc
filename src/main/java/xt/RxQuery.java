package xt;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import cu.ResponseMapper;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * A query of the local data that answers one value when it is subscribed to (RxJava's Single);
 * flatMap turns the answer into the value handed on.
 */
public final class RxQuery<T> implements RxResultType<T> {
    private final Single<T> single;

    private RxQuery(@NonNull Single<T> single) {
        this.single = single;
    }

    /** Runs query for each subscriber. */
    public static <T> RxQuery<T> fromCallable(@NonNull Callable<? extends T> query) {
        return new RxQuery<>(Single.<T>fromCallable(query));
    }

    /** The answer, turned by mapper. */
    public <R> RxQuery<R> flatMap(@NonNull ResponseMapper<? super T, ? extends R> mapper) {
        return new RxQuery<>(single.<R>map(mapper));
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
