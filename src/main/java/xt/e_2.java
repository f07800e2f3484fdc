package xt;

import io.reactivex.CompletableSource;

/**
 * A source that only completes (or fails).
 */
public interface e_2 extends CompletableSource {
}
