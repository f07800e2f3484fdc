package xt;

/**
 * A source of one value (or an error): RxJava's SingleSource, which the eye colour panel names
 * reactivex.SingleSource.
 */
public interface z_2<T> extends reactivex.SingleSource<T> {
}
