package rxstream;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/** One value to come (RxJava's Single), with its operators under their own names. */
public final class Single<T> {
    private final io.reactivex.Single<T> single;

    Single(@NonNull io.reactivex.Single<T> single) {
        this.single = single;
    }

    public static <T> Single<T> just(T value) {
        return new Single<>(io.reactivex.Single.just(value));
    }

    public <R> Single<R> map(Function<? super T, ? extends R> mapper) {
        return new Single<>(single.map(mapper));
    }

    /** The value's items, one by one. */
    public <U> BaseEffectPanel<U> flattenAsObservable(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return new BaseEffectPanel<>(single.flattenAsObservable(mapper));
    }

    public Single<T> observeOn(Scheduler scheduler) {
        return new Single<>(single.observeOn(scheduler));
    }

    public rxcore.Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return rxcore.Disposable.of(single.subscribe(onSuccess, onError));
    }
}
