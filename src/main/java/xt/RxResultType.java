package xt;

import io.reactivex.SingleSource;

/**
 * A request that answers one value: what a step of a request chain hands on to the next.
 */
public interface RxResultType<T> extends SingleSource<T> {
}
