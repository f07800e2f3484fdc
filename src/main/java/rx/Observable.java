package rx;

import androidx.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

import java.util.concurrent.Callable;


/**
 * A task that only completes (or fails), as the blush panel names it: the eye colour panel's
 * Completable (the app's xt.a_2 with RxJava's method names), each step giving an Observable again.
 */
public class Observable extends reactivex.Completable implements ObservableSource {

    public Observable(@NonNull Completable completable) {
        super(completable);
    }

    public static Observable complete() {
        return new Observable(Completable.complete());
    }

    public static Observable fromAction(@NonNull Action action) {
        return new Observable(Completable.fromAction(action));
    }

    public static Observable defer(@NonNull Callable<? extends CompletableSource> supplier) {
        return new Observable(Completable.defer(supplier));
    }

    @Override
    public Observable andThen(@NonNull CompletableSource next) {
        return new Observable(completable().andThen(next));
    }

    @Override
    public Observable observeOn(@NonNull Scheduler scheduler) {
        return new Observable(completable().observeOn(scheduler));
    }

    @Override
    public Observable doFinally(@NonNull Action action) {
        return new Observable(completable().doFinally(action));
    }

    public Observable subscribeOn(@NonNull Scheduler scheduler) {
        return new Observable(completable().subscribeOn(scheduler));
    }

    /** The value of supplier, asked for once this task completes. */
    public <T> Flowable<T> toFlowable(@NonNull Callable<? extends T> supplier) {
        return new Flowable<>(completable().andThen(io.reactivex.Single.<T>fromCallable(supplier)));
    }
}
