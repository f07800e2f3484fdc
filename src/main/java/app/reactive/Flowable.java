/*
 * A source of one value that the live palettes load a row's data with: the app's xt.u_2 (RxJava's
 * Single), whose map and zipWith give a Flowable again, so a chain of them still is a row load.
 */
package app.reactive;

import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import xt.u_2;

public class Flowable<T> extends u_2<T> {

    /** The function that map takes; a lambda given to map picks this form over Single's. */
    public interface Mapper<T, R> extends Function<T, R> {
    }

    /** The function that zipWith takes; a lambda given to zipWith picks this form over Single's. */
    public interface Zipper<T, U, R> extends BiFunction<T, U, R> {
    }

    public Flowable(SingleSource<T> source) {
        super(source);
    }

    /** map: the value, turned by mapper. */
    public <R> Flowable<R> map(Mapper<? super T, ? extends R> mapper) {
        return new Flowable<>(super.map(mapper));
    }

    /** zipWith: this value and other's, combined once both have come. */
    public <U, R> Flowable<R> zipWith(SingleSource<U> other, Zipper<? super T, ? super U, ? extends R> zipper) {
        return new Flowable<>(super.zipWith(other, zipper));
    }
}
