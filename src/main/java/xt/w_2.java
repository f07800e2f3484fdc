package xt;

import io.reactivex.SingleEmitter;

/**
 * What a source made with u_2.m hands its one value (or its error) to: RxJava's SingleEmitter under
 * the project's name.
 */
public interface w_2<T> extends SingleEmitter<T> {
}
