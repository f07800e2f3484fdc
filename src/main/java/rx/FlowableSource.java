package rx;

import io.reactivex.SingleSource;

/** A source of one value, as the blush panel names it: RxJava's SingleSource. */
public interface FlowableSource<T> extends SingleSource<T> {
}
