package rxstream;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

/** A stream of values (RxJava's Observable), with its operators under their own names. */
public final class BaseEffectPanel<T> {
    final Observable<T> observable;

    BaseEffectPanel(@NonNull Observable<T> observable) {
        this.observable = observable;
    }

    /** No value: ends at once. */
    public static <T> BaseEffectPanel<T> empty() {
        return new BaseEffectPanel<>(Observable.empty());
    }

    public <U> BaseEffectPanel<U> flatMapIterable(Function<? super T, ? extends Iterable<? extends U>> mapper) {
        return new BaseEffectPanel<>(observable.flatMapIterable(mapper::apply));
    }

    public BaseEffectPanel<T> take(long count) {
        return new BaseEffectPanel<>(observable.take(count));
    }

    public <U, R> BaseEffectPanel<R> zipWith(BaseEffectPanel<? extends U> other, BiFunction<? super T, ? super U, ? extends R> zipper) {
        return new BaseEffectPanel<>(observable.zipWith(other.observable, zipper));
    }

    public BaseEffectPanel<T> filter(Predicate<? super T> predicate) {
        return new BaseEffectPanel<>(observable.filter(predicate));
    }

    public <R> BaseEffectPanel<R> map(Function<? super T, ? extends R> mapper) {
        return new BaseEffectPanel<>(observable.map(mapper));
    }

    public BaseEffectPanel<T> observeOn(Scheduler scheduler) {
        return new BaseEffectPanel<>(observable.observeOn(scheduler));
    }

    /** Every value, once the stream ends. */
    public Single<List<T>> toList() {
        return new Single<>(observable.toList());
    }
}
