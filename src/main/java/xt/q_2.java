package xt;

import io.reactivex.ObservableSource;

/**
 * A source of many values.
 */
public interface q_2<T> extends ObservableSource<T> {
}
