/*
 * A row load that runs when subscribed to: the app's Flowable (RxJava's Single), whose map gives a
 * Deferred again, so a mapped load still is one.
 */
package reactive;

import app.reactive.Flowable;

import io.reactivex.SingleSource;

public class Deferred<T> extends Flowable<T> {

    public Deferred(SingleSource<T> source) {
        super(source);
    }

    /** map: the value, turned by mapper. */
    @Override
    public <R> Deferred<R> map(Mapper<? super T, ? extends R> mapper) {
        return new Deferred<>(super.map(mapper));
    }
}
