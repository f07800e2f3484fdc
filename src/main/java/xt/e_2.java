package xt;

import io.reactivex.CompletableSource;

/**
 * A task that only completes (or fails): RxJava's CompletableSource under the project's name.
 */
public interface e_2 extends CompletableSource {
}
