package xt;

import io.reactivex.CompletableSource;

/** A source of a task that only completes (or fails): RxJava's CompletableSource. */
public interface e_2 extends CompletableSource {
}
