package xt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * An Observable over another source, as xt.a_2's operators hand it out; callers use
 * RxJava's own operator names on it.
 */
public final class n_2<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public n_2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
