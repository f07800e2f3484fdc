package xt;

import androidx.annotation.NonNull;

/** Makes the live panels' streams of several values. */
public final class Flowables {
    private Flowables() {
    }

    /** The values of the iterable, in its order. */
    public static <T> Flowable<T> fromIterable(@NonNull Iterable<? extends T> values) {
        return new Flowable<>(io.reactivex.Flowable.<T>fromIterable(values));
    }
}
