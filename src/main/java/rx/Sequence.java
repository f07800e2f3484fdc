package rx;

import androidx.annotation.NonNull;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

/** A sequence of values, as the blush panel names it: RxJava's Observable, stepped through one value at a time. */
public final class Sequence<T> {
    private final io.reactivex.Observable<T> values;

    private Sequence(@NonNull io.reactivex.Observable<T> values) {
        this.values = values;
    }

    public static <T> Sequence<T> fromIterable(@NonNull Iterable<? extends T> items) {
        return new Sequence<>(io.reactivex.Observable.<T>fromIterable(items));
    }

    /** One task per value, run one after another; completes when all have. */
    public Observable flatMapObservable(@NonNull Function<? super T, ? extends CompletableSource> mapper) {
        return new Observable(values.concatMapCompletable(mapper));
    }
}
