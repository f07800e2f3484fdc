package xt;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import au.b_2;
import cu.f_2;
import cu.i_2;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * A deferred computation of one value (or an error), built on RxJava's Single.
 */
public class u_2<T> implements z_2<T> {

    private final Single<T> single;

    public u_2(@NonNull Single<T> single) {
        this.single = single;
    }

    @Override
    public Single<T> single() {
        return single;
    }

    /** Gives the value as it is. */
    public static <T> u_2<T> K(T value) {
        return new u_2<>(Single.just(value));
    }

    /** Computes the value when subscribed. */
    public static <T> u_2<T> G(final Callable<? extends T> callable) {
        return new u_2<>(Single.<T>fromCallable(callable));
    }

    /** Maps the value. */
    public <R> u_2<R> L(final i_2<? super T, ? extends R> mapper) {
        return new u_2<>(single.<R>map(mapper::apply));
    }

    /** Continues with the source that the value gives. */
    public <R> u_2<R> B(final i_2<? super T, ? extends z_2<? extends R>> mapper) {
        return new u_2<>(single.<R>flatMap(value -> mapper.apply(value).single()));
    }

    /** Gives the function's value for an error instead of the error. */
    public u_2<T> T(final i_2<? super Throwable, ? extends T> valueForError) {
        return new u_2<>(single.onErrorReturn(valueForError::apply));
    }

    /** Runs the action once the value or an error has come, or on cancel. */
    public u_2<T> r(final cu.a_2 action) {
        return new u_2<>(single.doFinally(action::run));
    }

    /** Computes once and hands the same outcome to every subscriber. */
    public u_2<T> g() {
        return new u_2<>(single.cache());
    }

    /** Keeps only whether it completed. */
    public a_2 i0() {
        return new a_2(single.ignoreElement());
    }

    /** Subscribes on the scheduler. */
    public u_2<T> e0(Scheduler scheduler) {
        return new u_2<>(single.subscribeOn(scheduler));
    }

    /** Hands the outcome on the scheduler. */
    public u_2<T> Q(Scheduler scheduler) {
        return new u_2<>(single.observeOn(scheduler));
    }

    /** Subscribes with a consumer for the value and one for an error. */
    public b_2 c0(final f_2<? super T> onSuccess, final f_2<? super Throwable> onError) {
        return b_2.of(single.subscribe(onSuccess::accept, onError::accept));
    }

    /** Subscribes the observer. */
    public void b(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }
}
