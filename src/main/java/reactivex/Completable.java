package reactivex;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

import xt.a_2;

/**
 * A task that only completes (or fails), as the eye colour panel names it: the app's xt.a_2
 * (RxJava's Completable) with RxJava's method names, each giving a Completable again.
 */
public class Completable extends a_2 implements CompletableSource {

    public Completable(@NonNull io.reactivex.Completable completable) {
        super(completable);
    }

    public static Completable complete() {
        return new Completable(io.reactivex.Completable.complete());
    }

    public static Completable fromAction(@NonNull Action action) {
        return new Completable(io.reactivex.Completable.fromAction(action));
    }

    /** The task that the supplier makes when the task is run. */
    public static Completable defer(@NonNull java.util.concurrent.Callable<? extends io.reactivex.CompletableSource> supplier) {
        return new Completable(io.reactivex.Completable.defer(supplier));
    }

    public Completable andThen(@NonNull io.reactivex.CompletableSource next) {
        return new Completable(completable().andThen(next));
    }

    public Completable observeOn(@NonNull Scheduler scheduler) {
        return new Completable(completable().observeOn(scheduler));
    }

    public Completable doFinally(@NonNull Action action) {
        return new Completable(completable().doFinally(action));
    }

    /** The value, given once this task completes. */
    public <T> Single<T> toSingleDefault(T value) {
        return Single.just(value).delayAfter(this);
    }
}
