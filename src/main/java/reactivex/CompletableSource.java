package reactivex;

import xt.e_2;

/** A task that only completes (or fails), as the eye colour panel names it: xt.e_2 (RxJava's CompletableSource). */
public interface CompletableSource extends e_2 {
}
