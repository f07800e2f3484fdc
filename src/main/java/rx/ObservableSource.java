package rx;

import xt.e_2;

/** A task that only completes (or fails), as the blush panel names it: xt.e_2 (RxJava's CompletableSource). */
public interface ObservableSource extends e_2 {
}
