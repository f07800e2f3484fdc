package xt;

import io.reactivex.CompletableEmitter;

/**
 * The end of a task that only completes, as its source reports it (RxJava's CompletableEmitter).
 */
public final class b_2 {
    private final CompletableEmitter emitter;

    public b_2(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
