package xt;

import io.reactivex.SingleSource;

/**
 * A source of one value (or an error).
 */
public interface z_2<T> extends SingleSource<T> {
}
