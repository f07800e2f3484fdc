package streams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * A stream of events that a controller sends: RxJava's Observable over the controller's source.
 */
public class EventStream<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public EventStream(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
