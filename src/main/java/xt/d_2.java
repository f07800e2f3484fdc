package xt;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * The work of a task that only completes, started for each subscriber (RxJava's
 * CompletableOnSubscribe): a() is told where to report the end.
 */
public interface d_2 extends CompletableOnSubscribe {

    void a(b_2 emitter) throws Exception;

    @Override
    default void subscribe(CompletableEmitter emitter) throws Exception {
        a(new b_2(emitter));
    }
}
