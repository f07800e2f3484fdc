package xt;

import io.reactivex.Single;

/**
 * A source of one value (or an error).
 */
public interface z_2<T> {

    /**
     * The RxJava single that gives the value.
     */
    Single<T> single();
}
